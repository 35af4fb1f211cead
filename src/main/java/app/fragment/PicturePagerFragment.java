/*
 * Shows a swipeable gallery of PhotoBean pictures with a label giving the current place in the
 * list. launch packs the list and a start position into an Intent aimed at BaseActivity and hands
 * it to ActivityLauncher. readArguments copies the list into the same pictures list the adapter
 * was built on in setupViews, and refreshData then redraws the label and the pages. Each page
 * selection stores the new position and rewrites the label, and tapping a picture closes the page.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.StringDecoder;
import app.gift.item.PhotoPagerAdapter;
import app.lib.core.http.model.PhotoBean;
import app.ui.base.BaseFragment;
import app.nav.ActivityLauncher;

/**
 *  look big picture
 *
 */
public class PicturePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PhotoPagerAdapter.PhotoPagerListener {

    private ViewPager viewPager;

    private PhotoPagerAdapter adapter;

    private TextView indexText;

    /**
     * The adapter keeps this same list instance, so items added later in readArguments appear once
     * notifyDataSetChanged runs; assigning a new list here would leave the adapter on the old one.
     */
    private List<PhotoBean> pictures = new ArrayList<>();

    private int currentPosition;

    /**
     * The list is passed as an ArrayList so it can travel as a Serializable extra, and position is
     * zero-based.
     */
    public static void launch(Context context, ArrayList<PhotoBean> list, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), list);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.launchWithIntent(context, PicturePagerFragment.class, intent);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();

        // Unchecked cast of the serialized extra; when it is missing the gallery stays empty
        // rather than failing.
        List<PhotoBean> items = (List<PhotoBean>) arguments.getSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (items != null) {
            pictures.addAll(items);
        }

        // Falls back to the first picture when no position was passed.
        currentPosition = arguments.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);

        viewPager = container.findViewById(R.id.layout_viewpager);
        indexText = container.findViewById(R.id.fragment_picture_index);

        adapter = new PhotoPagerAdapter(context, pictures, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }



    @Override
    public void refreshData() {
        super.refreshData();
        // Redraws the label from the stored position before the adapter reloads its pages.
        updateIndex(currentPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int mSelection) {
        updateIndex(mSelection);
    }

    private void updateIndex(int position) {
        currentPosition = position;
        // Converts the zero-based position for display: with position 0 and 4 pictures the format
        // receives 1 and 4.
        indexText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), position + 1, pictures.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTap() {
        closePage();
    }

    @Override
    public void onLongPress(int position) {

    }

    @Override
    public void onImageLoaded() {
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public String getArgumentKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
