/*
 * Sends HTTP requests asynchronously through OkHttp and reports each result to a RequestCallback,
 * either onSuccess with the body as a string or onError with the HTTP code or -1. A single shared
 * instance from getInstance builds the main client, whose interceptor applies headers from the
 * current HeaderProvider to every request. A second, lazily built client carries only timeouts and
 * serves GET requests and posts sent without those headers. POSTs are built by postForm or
 * postAsync and funnel through enqueuePost into executeRequest. The wrap methods build
 * ResponseBean-based types from a parameterized response type for use in response parsing.
 */
package app.network.model;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.StringDecoder;
import app.lib.core.http.RequestCallback;
import app.bean.net.base.ApiResult;
import app.bean.net.base.ResponseBean;
import app.net.request.GenericType;
import app.util.debug.DebugLog;

public class HttpClient {

    /**
     * Called on every request sent through the main client to add headers to the outgoing builder.
     */
    public interface HeaderProvider {
        void applyHeaders(Request.Builder requestBuilder);
    }

    private static final MediaType MEDIA_TYPE =
            MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
    private static final String CONTENT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String TAG = HttpClient.class.getSimpleName();

    public static final int WRITE_TIMEOUT = 20;
    public static final int READ_TIMEOUT = 20;
    public static final int CONNECT_TIMEOUT = 20;

    /**
     * Assigned in the constructor, so it exists once getInstance has run.
     */
    private static OkHttpClient client;
    /**
     * Built on first use by createCall or newCall; it has no interceptors, so no provider headers
     * are added.
     */
    private static OkHttpClient downloadClient;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpClient instance;

    /**
     * Read by the interceptor on each request, so a change through setHeaderProvider applies to
     * later requests.
     */
    private HeaderProvider headerProvider;

    private HttpClient() {
        client = buildClient();
    }

    /**
     * True sends through the main client with provider headers; false uses the plain client with
     * none.
     */
    private void executeRequest(Request request, boolean applyDefaultHeaders, final RequestCallback callback) {
        Call call = applyDefaultHeaders ? client.newCall(request) : newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as timeouts or no connection report code -1 with the
                // decoded message.
                if (callback != null) {
                    callback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (callback != null) {
                        // A non-2xx status reports the HTTP code and status message and never
                        // reads the body.
                        if (!response.isSuccessful()) {
                            callback.onError(response.code(), response.message());
                        } else {
                            // The body bytes are turned into a string with the platform default
                            // charset.
                            callback.onSuccess(new String(response.body().bytes()));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } finally {
                    // Closing in finally frees the connection whether the callback succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    private Call createCall(String url) {
        if (downloadClient == null){
            downloadClient = new OkHttpClient.Builder().readTimeout(READ_TIMEOUT,TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT,TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT,TimeUnit.SECONDS).build();
        }
        Request request = new Request.Builder().url(url).build();
        return downloadClient.newCall(request);
    }


    public Call newCall(Request request) {
        if (downloadClient == null){
            downloadClient = new OkHttpClient.Builder().readTimeout(READ_TIMEOUT,TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT,TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT,TimeUnit.SECONDS).build();
        }
        return downloadClient.newCall(request);
    }

    public static void warmUp() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private OkHttpClient buildClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor write no log output.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        if (headerProvider != null) {
                            headerProvider.applyHeaders(requestBuilder);
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(loggingInterceptor)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public void get(String url, final RequestCallback onRequestAction) {
        // Uses the platform default charset to decode the body.
        getWithCharset(url, Charset.defaultCharset().name(), onRequestAction);
    }

    public void getWithCharset(String url, final String charsetName, final RequestCallback requestCallback) {
        Call call = createCall(url);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (requestCallback != null) {
                    requestCallback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The caller-given charset decodes the body; an unknown name throws and is
                    // reported as error -1.
                    String res = new String(response.body().bytes(), charsetName);
                    if (requestCallback != null) {
                        requestCallback.onSuccess(res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (requestCallback != null) {
                        requestCallback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });
    }

    /**
     * Always applies provider headers by routing through the main client.
     */
    public void post(String url, String encryptedData, final RequestCallback onRequestAction) {
        postForm(url, encryptedData, true, onRequestAction);
    }

    public void postForm(String url, String encryptedData, boolean addHeaders, final RequestCallback onRequestAction) {
        DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), encryptedData);
        // Builds a form body with a single field whose value is the caller's data.
        RequestBody body = new FormBody.Builder()
                .add(CONTENT_KEY, encryptedData)
                .build();

        enqueuePost(url, body, addHeaders, onRequestAction);
    }

    public void postAsync(String url, String body, final RequestCallback onRequestAction) {
        // Sends the string as a raw body with the fixed media type instead of as a form field.
        enqueuePost(url, RequestBody.create(MEDIA_TYPE, body), true, onRequestAction);
    }

    /**
     * Every POST path ends here, so the header choice flag is what picks between the two clients.
     */
    public void enqueuePost(String url, RequestBody body, boolean applyDefaultHeaders, final RequestCallback onRequestAction) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        executeRequest(request, applyDefaultHeaders, onRequestAction);
    }

    public void setHeaderProvider(HeaderProvider provider) {
        this.headerProvider = provider;
    }

    /**
     * Static accessor returning the provider set on the given instance, or null if none was set.
     */
    public static HeaderProvider getHeaderProvider(HttpClient httpClient) {
        return httpClient.headerProvider;
    }

    public Type wrapType(Type responseType) {
        // Reads the type arguments of the given parameterized type and passes them to GenericType
        // with ResponseBean; a non-parameterized type throws ClassCastException here.
        return new GenericType(ResponseBean.class, ((ParameterizedType) responseType).getActualTypeArguments()) {};
    }

    public Type wrapResponseType(Type responseType) {
        // For a response type with argument T, this nests the arguments one level deeper:
        // ApiResult with T inside ResponseBean.
        return new GenericType(ResponseBean.class,
                new GenericType(ApiResult.class, ((ParameterizedType) responseType).getActualTypeArguments()) {}) {};
    }

    public Type wrapListType(Type responseType) {
        // Same nesting as wrapResponseType, but with List around the arguments inside
        // ResponseBean.
        return new GenericType(ResponseBean.class,
                new GenericType(List.class, ((ParameterizedType) responseType).getActualTypeArguments()) {}) {};
    }
}
