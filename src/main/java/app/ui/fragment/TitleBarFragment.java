/*
 * Adds title bar, empty view and loading switches to a page base class, picks the title layout
 * from the first switch, and reloads all three from the state bundle.
 */
package app.ui.fragment;

import android.os.Bundle;

import com.ralrivia.danke.R;

import app.view.base.BaseView;
import app.StringDecoder;

/**
 * 显示标题栏和放空布局的页面基类
 */
@SuppressWarnings("unused")
public class TitleBarFragment<IModelImp extends BaseView> extends FragmentBase<IModelImp> {


	public boolean titleVisible = true;
	public boolean emptyViewEnabled = true;
	public boolean loadingEnabled = true;
	
	public int getLayoutId() {
		// Returns 0 rather than a layout resource when the title is hidden.
		if(this.titleVisible){
			return R.layout.actionbar_title_layout;
		}else{
			return 0;
		}
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	public boolean isEmptyViewEnabled() {
		return emptyViewEnabled;
	}

	public boolean isLoadingEnabled() {
		return loadingEnabled;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	public void setLoadingEnabled(boolean loadingEnabled) {
		this.loadingEnabled = loadingEnabled;
	}

	@Override
	public void restoreState(Bundle state) {
		super.restoreState(state);
		// The &= means restoring can only turn the title off: if setTitleVisible(false) ran
		// earlier, a bundle value of true leaves it false.
		this.titleVisible &= state.getBoolean(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}), true);
		// These two are overwritten outright and default to true when the key is absent.
		this.emptyViewEnabled = state.getBoolean(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}), true);
		this.loadingEnabled = state.getBoolean(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}), true);
	}
}
