/*
 * Shows a paged list in a DividerRecyclerView whose grid column count comes from getStyleType,
 * with the subclass supplying the ItemDelegate adapter. Scrolling down to the bottom asks the
 * presenter for the next page. The results come back through showPage, which replaces or extends
 * mData and redraws. The hasMore, loading and searchPending flags gate paging, so only one request
 * runs at a time and none starts after a short page or while a new search is waiting.
 */
package app.tool.core.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.adapter.delegate.ItemDelegate;
import app.tool.core.widget.list.DividerRecyclerView;
import app.ui.base.BaseFragment;
import app.ui.fragment.PagedFragment;

/**
 * 分页列表页面: 列数由样式决定, 滑到底部加载下一页
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class ListBaseFragment<P extends PagedFragment, T> extends BaseFragment<P> {

    // A page holding fewer items than this is taken as the last one.
    public static final int PAGE_SIZE = 10;

    public DividerRecyclerView recyclerView;
    public TextView emptyView;
    public ItemDelegate<T> adapter;
    // The list handed to the adapter in setupViews; showPage clears and fills it in place and then
    // notifies the adapter.
    public List<T> mData = new ArrayList<>();
    /** the shown data came from a finished load */
    public boolean mReloadData = false;
    /** a new search waits for its first page */
    public boolean searchPending = false;
    private boolean hasMore = true;
    private boolean loading = false;

    public abstract ItemDelegate<T> createAdapter();

    public CharSequence getEmptyText() {
        return "";
    }

    public int getHeaderCount() {
        return 0;
    }

    /**
     * 0: one item a row; 2 or 4: that many a row
     */
    public int getStyleType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        recyclerView = container.findViewById(R.id.layout_recycleview);
        emptyView = container.findViewById(R.id.layout_recycleview_empty);
        // Style 0 would give zero spans, which GridLayoutManager rejects, so it is raised to one
        // column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, getStyleType())));
        adapter = createAdapter();
        adapter.setData(mData);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) returning
                // false means the end of the list is reached.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        // Skipped while a request is in flight, after a short page, or while a new search awaits
        // its first page; loading is cleared again only in showPage or resetPages.
        if (hasMore && !loading && !searchPending) {
            loading = true;
            presenter.loadNextPage();
        }
    }

    /**
     * 一页结果: 第一页替换列表, 之后的页追加; 不满一页时没有下一页
     */
    public void showPage(int page, List<?> items) {
        if (page <= 1) {
            mData.clear();
        }
        if (items != null) {
            mData.addAll((List<T>) items);
        }
        // For example, 10 items keep paging on, while 7 items or a null list end it.
        hasMore = items != null && items.size() >= PAGE_SIZE;
        loading = false;
        // Any page result ends the waiting search, so paging and the empty text resume.
        searchPending = false;
        mReloadData = true;
        reloadPages();
    }

    // The list itself is left as is; only showPage with page 1 or below clears it.
    public void resetPages() {
        hasMore = true;
        loading = false;
    }

    public void reloadPages() {
        adapter.notifyDataSetChanged();
        emptyView.setText(getEmptyText());
        // Header rows count as content, and the empty text stays hidden while a search is pending.
        emptyView.setVisibility(mData.size() + getHeaderCount() == 0 && !searchPending ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        reloadPages();
    }
}
