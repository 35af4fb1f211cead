/*
 * Detail screen presenter that sends three requests through sendRequest and passes their results
 * to its view model. loadData and refresh start the detail and list requests, and onResume
 * registers resource keys and then starts the extra request. Detail results are saved to
 * DownloadStore, and an update dialog appears only when the item's versionCode is above the
 * installed one. List results are saved, after which the tool fragment is shown and loading is
 * finished. countAndRetry counts its calls and switches on debug mode on every tenth one.
 */
package app.detail.presenter;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.StringDecoder;
import app.download.model.DownloadRecord;
import app.bean.detail.DetailBean;
import app.bean.net.base.ResponseBean;
import app.bean.network.response.ResponseItem;
import app.download.store.DownloadStore;
import app.client.core.net.api.AppKeyConfig;
import app.client.core.net.api.ModuleConfig;
import app.client.core.net.api.ProfileConfig;
import app.net.request.ResultDispatcher;
import app.ui.fragment.TitleBarFragment;
import app.util.DeviceInfo;
import app.util.EventTracker;
import app.base.common.component.keys.ResourceKeys;
import app.view.home.DetailView;

public class DetailPresenter extends TitleBarFragment<DetailView> {

    /**
     * countAndRetry 调用次数
     */
    private int retryCount = 0;

    /**
     * A null result or a null item returns with no dialog. Example: installed versionCode 5 with
     * item.versionCode 6 shows the dialog; 6 with 6 returns early.
     */
    private void cacheIfNewer(DetailBean result) {
        if (result == null || result.item == null)
            return;

        int versionCode = DeviceInfo.getInstance().getVersionCode(context);
        ResponseItem item = result.item;
        if (versionCode >= item.versionCode)
            return;
        model.showUpdateDialog(item);
    }

    /**
     * 详情数据读取
     */
    private void loadDetail() {
        sendRequest(new AppKeyConfig(), new ResultDispatcher<DetailBean>() {
            @Override
            public void onSuccess(ResponseBean<DetailBean> result) {
                // The detail data is stored before the version check, so it is saved whether or
                // not a dialog follows.
                DownloadStore.getInstance().saveState(result.data);
                cacheIfNewer(result.data);
            }

            @Override
            public void onFinish(ResponseBean<DetailBean> result) {
                super.onFinish(result);
                // The view is refreshed from onFinish, not onSuccess, so it does not depend on the
                // success callback being reached.
                model.updateView();
            }
        });
    }

    /**
     * 列表数据读取
     */
    private void loadList() {
        sendRequest(new ProfileConfig(), new ResultDispatcher<List<DownloadRecord>>() {
            @Override
            public void onSuccess(ResponseBean<List<DownloadRecord>> result) {
                super.onSuccess(result);
                DownloadStore.getInstance().saveList(result.data);
            }

            @Override
            public void onFinish(ResponseBean result) {
                super.onFinish(result);
                // The tool fragment and the end of loading both wait until the list request has
                // finished.
                model.showToolFragment();
                DetailPresenter.this.finishLoading();
            }
        });
    }

    /**
     * 获取Extra 数据
     */
    private void loadExtra() {
        sendRequest(new ModuleConfig(), new ResultDispatcher<ResponseItem>() {
            @Override
            public void onSuccess(ResponseBean<ResponseItem> result) {
                model.showUpdateDialog(result.data);
            }

            // The empty override skips the base failure handling, so a failed extra request leaves
            // the screen unchanged.
            @Override
            public void onFailure(ResponseBean<ResponseItem> result) {}
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        loadExtra();
    }

    /**
     * 调用10次后激活Debug
     */
    public void countAndRetry() {
        retryCount++;
        // Example: with the counter at 9, the tenth call enables debug, logs an event and resets
        // to 0, so every tenth call repeats this.
        if (retryCount >= 10) {
            App.getAppInstance().setDebug(true);
            EventTracker.getInstance().onEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCount = 0;
        }
    }

    /**
     * 刷新请求
     */
    @Override
    public void loadData() {
        super.loadData();
        // The detail request is sent before the list request.
        loadDetail();
        loadList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新请求
     */
    public void refresh() {
        // The detail request is repeated only in debug mode, while the list is reloaded on every
        // refresh.
        if (App.getAppInstance().isDebug()) {
            loadDetail();
        }
        loadList();
    }
}
