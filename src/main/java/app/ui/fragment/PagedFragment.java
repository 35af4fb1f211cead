package app.ui.fragment;

import app.bean.net.base.ApiResult;
import app.bean.net.base.ResponseBean;
import app.net.request.ResultDispatcher;
import app.view.search.ListModel;

/**
 * 分页加载的页面逻辑: 搜索从第一页开始
 */
public abstract class PagedFragment<IModelImp extends ListModel, T> extends TitleBarFragment<IModelImp> {

    public int page = 1;

    /**
     * 每页结果的监听
     */
    public final ResultDispatcher<ApiResult<T>> pageListener = new ResultDispatcher<ApiResult<T>>() {
        @Override
        public void onSuccess(ResponseBean<ApiResult<T>> result) {
            model.showPage(page, result.data == null ? null : result.data.list);
        }

        @Override
        public void onFailure(ResponseBean<ApiResult<T>> result) {
            model.showPage(page, null);
        }

        @Override
        public void onFinish(ResponseBean<ApiResult<T>> result) {
            finishLoading();
        }
    };

    @Override
    public void search() {
        super.search();
        page = 1;
        loadPage(page);
    }

    public void loadNextPage() {
        page++;
        loadPage(page);
    }

    public abstract void loadPage(int page);
}
