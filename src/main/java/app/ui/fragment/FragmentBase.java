/*
 * Base page logic for fragments: loadData runs onPrepare, onLoadData and then search in that
 * order, and subclasses fill search with their requests. sendRequest records each request before
 * starting it, so onDestroy can flag every recorded one as canceled, empty the list, and then call
 * cancelPending and onRelease.
 */
package app.ui.fragment;

import java.util.ArrayList;
import java.util.List;

import app.net.request.RequestCore;
import app.net.request.ResultListener;
import app.view.base.BaseView;

/**
 * 页面逻辑基类: 加载、搜索、请求与释放
 */
public class FragmentBase<IModelImp extends BaseView> extends BaseFragment<IModelImp> {

    /** requests sent and not yet dropped */
    public final List<RequestCore<?>> requests = new ArrayList<>();

    /**
     * 页面创建后的首次加载
     */
    public void loadData() {
        onPrepare();
        onLoadData();
        search();
    }

    /**
     * 按当前参数请求页面数据
     */
    public void search() {
    }

    public void onResume() {
    }

    public <T> void sendRequest(RequestCore<T> request, ResultListener<T> listener) {
        requests.add(request);
        request.setListener(listener);
        request.execute();
    }

    public void finishLoading() {
        // With no model attached there is nothing to hide, so this does nothing.
        if (model != null) {
            model.hideLoading();
        }
    }

    /**
     * Answers of requests still running are dropped once the page is gone
     */
    public void onDestroy() {
        for (RequestCore<?> request : requests) {
            request.canceled = true;
        }
        requests.clear();
        cancelPending();
        onRelease();
    }
}
