/*
 * Shows a list of PhotoBean images in a ViewPager, with one zoomable PhotoView for each page.
 * initViews builds the views ahead of time, and instantiateItem hands them out by position, loads
 * each bean's url into its view and sends tap and long-press events to the PhotoPagerListener.
 * notifyDataSetChanged rebuilds the views before ViewPager asks for pages again. release drops the
 * listener, both lists and the context.
 */
package app.gift.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import app.lib.core.http.model.PhotoBean;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<PhotoBean> beans;
    private PhotoPagerListener listener;
    private Context context;
    private String title;
    /**
     * Prebuilt page views, indexed by the same position as beans.
     */
    private ArrayList<PhotoView> views;

    public PhotoPagerAdapter(Context context, List<PhotoBean> beans, PhotoPagerListener listener) {
        this.beans = beans;
        this.listener = listener;
        this.context = context;
        views = new ArrayList<>();
        // views must exist before initViews runs, because initViews clears it first.
        initViews();
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.beans.size();
    }

    /**
     * 确定新建的界面是哪一个对象的
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A list size is never negative, so this always returns POSITION_NONE, and ViewPager
        // discards and re-instantiates every page on each notifyDataSetChanged.
        return beans.size()>=0?POSITION_NONE:POSITION_UNCHANGED;
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // This reuses the view that initViews built for this position, so views must hold at least
        // getCount() entries.
        PhotoView view = views.get(position);
        container.addView(view);
        PhotoBean bean=beans.get(position);
        // The transition name and the image-loader tag are both the bean's url, which ties this
        // page to a shared-element transition keyed by that url.
        ViewCompat.setTransitionName(view, bean.url);
        new ImageLoader.ImageOptionsBuilder().withContext(context).withTag(bean.url)
                .load(bean.url).withRadius(0).
                setImageView(view).into();

        view.setMaximumScale(10);

        view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }

            }

            public void onOutsidePhotoTap() {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // position is the final parameter captured when the page was instantiated, so
                    // the listener is given that page's index.
                    listener.onLongPress(position);
                }
                return true;
            }
        });


        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The views are rebuilt before super is called, so that the re-instantiation forced by
        // POSITION_NONE picks up the fresh views.
        initViews();
        super.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This must be the last call on the adapter, because getCount, instantiateItem and initViews
     * all read lists that this method sets to null.
     */
    public void release() {
        this.listener = null;
        if (beans != null) {
            beans.clear();
            beans = null;

        }
        if (views != null) {
            views.clear();
            views = null;
        }
        this.context = null;
    }

    public interface PhotoPagerListener {
        void onTap();
        void onLongPress(int position);

        void onDismiss();
    }

    /**
     * Recreates the views with full width, wrapped height and FIT_CENTER scaling. For example, 3
     * beans give 3 views, and 2 beans give 3 views while getCount still returns 2.
     */
    public void initViews() {
        views.clear();
        int size = beans.size();
        // two items get one extra view
        size = size == 2 ? size + 1 : size;
        for (int i = 0; i < size; i++) {
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(lp);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            views.add(photoView);

        }

    }
}
