package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.bean.detail.DetailBean;
import app.bean.gift.GiftDetailBean;
import app.bean.net.base.ApiResult;
import app.bean.net.base.ResponseBean;
import app.client.core.net.api.AppKeyConfig;
import app.client.core.net.api.CategoryConfig;
import app.client.core.net.api.ProfileConfig;
import app.download.model.DownloadRecord;
import app.download.store.DownloadStore;
import app.network.model.HttpClient;

/**
 * API requests from their parameters to their listener. Each answer sits under the action's name,
 * which is a hidden string ("").
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    static class Recorder<T> extends ResultDispatcher<T> {
        final List<String> calls = new ArrayList<>();
        ResponseBean<T> result;

        @Override
        public void onSuccess(ResponseBean<T> result) {
            calls.add("success");
            this.result = result;
        }

        @Override
        public void onFailure(ResponseBean<T> result) {
            calls.add("failure");
            this.result = result;
        }

        @Override
        public void onFinish(ResponseBean<T> result) {
            calls.add("finish");
        }
    }

    private static <T> Recorder<T> answer(BaseRequest<T> request, String json) {
        Recorder<T> recorder = new Recorder<>();
        request.setListener(recorder);
        request.handleResponse("{\"\":" + json + "}");
        ShadowLooper.idleMainLooper();
        return recorder;
    }

    @Test
    public void parametersAreCollectedByTheirJsonNamesInOrder() throws Exception {
        CategoryConfig request = new CategoryConfig();
        request.setWord("axe");
        request.setCategoryId("7");
        request.setPage(2);
        assertEquals(Arrays.asList("apiKey", "categoryId", "page", "page_size", "searchValue", "xApiHost"),
                new ArrayList<>(request.collectParams().keySet()));
        assertEquals("axe", request.jsonParams.getString("searchValue"));
        assertEquals("10", request.jsonParams.getString("page_size"));
        assertEquals("danke", request.jsonParams.getString("apiKey"));

        AppKeyConfig detail = new AppKeyConfig();
        assertEquals("danke", detail.collectParams().get("id"));
        assertTrue(!detail.collectParams().containsKey("apiKey"));
    }

    @Test
    public void answersAreParsedIntoTheRequestsType() {
        Recorder<List<DownloadRecord>> list = answer(new ProfileConfig(),
                "{\"code\":0,\"data\":[{\"id\":3,\"title\":\"Weekly\"}]}");
        assertEquals("Weekly", list.result.data.get(0).title);

        Recorder<ApiResult<GiftDetailBean>> page = answer(new CategoryConfig(),
                "{\"code\":0,\"data\":{\"list\":[{\"reward\":\"gold\",\"images\":[{\"imageUrl\":\"u\"}]}]}}");
        assertEquals("u", page.result.data.list.get(0).images.get(0).imageUrl);

        Recorder<DetailBean> detail = answer(new AppKeyConfig(),
                "{\"code\":0,\"data\":{\"maxCount\":3,\"item\":{\"versionCode\":12}}}");
        assertEquals(12, detail.result.data.item.versionCode);
        assertEquals(Arrays.asList("success", "finish"), detail.calls);
    }

    @Test
    public void codesDecideSuccessFailureAndReset() {
        assertEquals("success", answer(new AppKeyConfig(), "{\"code\":999,\"data\":{}}").calls.get(0));

        Recorder<DetailBean> failed = answer(new AppKeyConfig(), "{\"code\":5,\"message\":\"no\"}");
        assertEquals(Arrays.asList("failure", "finish"), failed.calls);
        assertEquals("no", failed.result.message);

        DownloadStore.getInstance().incrementCount();
        assertEquals("failure", answer(new AppKeyConfig(), "{\"code\":1010}").calls.get(0));
        assertEquals(0, DownloadStore.getInstance().getCount());

        Recorder<DetailBean> broken = answer(new AppKeyConfig(), "not json");
        assertEquals(HttpConstants.IntCodes.CODE_ERROR, broken.result.code);
    }

    @Test
    public void bodyIsPostedAndTheAnswerReachesTheListenerOnTheMainThread() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"\":{\"code\":0,\"data\":[{\"id\":4,\"title\":\"Hot\"}]}}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // the app's start sets the header provider; it reads DeviceInfo, which a hidden string stops
        assertNotNull(HttpClient.getHeaderProvider(HttpClient.getInstance()));
        HttpClient.getInstance().setHeaderProvider(null);
        final List<Boolean> onMain = new ArrayList<>();
        Recorder<List<DownloadRecord>> recorder = new Recorder<List<DownloadRecord>>() {
            @Override
            public void onSuccess(ResponseBean<List<DownloadRecord>> result) {
                super.onSuccess(result);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        ProfileConfig request = new ProfileConfig();
        request.setListener(recorder);
        request.requestBody = "{\"\":{\"apiKey\":\"danke\"}}";
        request.postRequest(server.url("/api").toString());

        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", sent.getMethod());
        assertEquals(request.requestBody, sent.getBody().readUtf8());
        for (int i = 0; i < 100 && recorder.result == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(recorder.result);
        assertEquals("Hot", recorder.result.data.get(0).title);
        assertEquals(Arrays.asList(true), onMain);
        server.shutdown();
    }
}
