/*
 * Keeps an ordered list of child pages and the index of the selected one, and forwards show and
 * hidden-state events to that page. The index is read from the state bundle after the parent's
 * restoration.
 */
package app.ui.fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.view.base.PagerView;
import app.StringDecoder;
import lib.framework.core.fragment.base.PageFragment;

/**
 * 多个fragment组成一个fragment时fragment的管理者
 *
 */
@SuppressWarnings("unused")
public class FragmentPager<IModelImp extends PagerView> extends TitleBarFragment<IModelImp> {
	
	public int currentIndex = 0;
	public List<PageFragment> fragments = new ArrayList<>();
	
	public void addFragment(PageFragment fragment){
		this.fragments.add(fragment);
	}
	
	/**
	 * Any failure, such as an index past the end or an empty list, is swallowed, so nothing is
	 * shown and no error surfaces.
	 */
	public void showCurrent(){
		try {
			this.fragments.get(this.currentIndex).onShow();
		} catch (Exception ignored) {
		}
	}
	
	@SuppressWarnings("unchecked")
	public  <T extends PageFragment> T getCurrentFragment(){
		try{
			return (T) this.fragments.get(this.currentIndex);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Not range-checked: with two fragments, index 3 makes showCurrent and dispatchHiddenChanged
	 * do nothing and makes getCurrentFragment return null.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	public void dispatchHiddenChanged(boolean hidden){
		try {
			this.fragments.get(this.currentIndex).onHiddenChanged(hidden);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void restoreState(Bundle state) {
		super.restoreState(state);
		this.currentIndex = state.getInt(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}), this.currentIndex);
	}

	public List<PageFragment> getFragments(){
		return this.fragments;
	}
	
	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public int getFragmentCount() {
		return this.fragments.size();
	}

	public void clearFragments() {
		this.fragments.clear();
	}
}
