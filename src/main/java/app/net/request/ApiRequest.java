/*
 * Base class for signed JSON POST requests. doRequest first collects the non-empty @JSONField
 * fields of params by reflection and signs them. It then reports start, returns early on a cache
 * hit or when there is no connection, and wraps jsonParams under the action name as the body. The
 * URL template is filled with the action name and sign, and HttpClient posts the request. The
 * response goes to handleResponse, and any transport error becomes onError.
 */
package app.net.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.TreeMap;

import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.network.model.HttpClient;
import app.lib.core.http.api.ApiConfig;
import app.network.model.ToolQuery;
import app.lib.core.http.RequestCallback;
import app.StringDecoder;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends BaseRequest<T> {
  public ToolQuery params = new ToolQuery();
  public JSONObject jsonParams = new JSONObject();
  public String requestBody;

  private static final String EMPTY = "";

  @Override
  public void doRequest() {
    this.loaded = false;
    // Signing must come first, because collectParams fills jsonParams and appendAndSign adds the
    // sign to it before the body is serialised.
    buildSignString();
    ResultDispatcher.notifyStart(listener);
    // On a cache hit the listener has already had onStart, and no network call is made.
    if (checkCache()) {
      return;
    }
    if (!NetworkUtils.getInstance().isConnectedWithRetry()) {
      onError(HttpConstants.IntCodes.CODE_ERROR, StringDecoder.decode(new byte[]{}, new byte[]{}));
      return;
    }

    String realUrl = getUrlTemplate();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(getActionName(), jsonParams);

    } catch (Exception e) {
      e.printStackTrace();
    }
    requestBody = jsonObject.toString();
    // The template is filled with the action name first and the sign second.
    realUrl = String.format(realUrl, getActionName(), sign);
    postRequest(realUrl);

  }

  public String getUrlTemplate() {
    return ApiConfig.urlTemplate();
  }

  public TreeMap<String, String> collectParams() throws Exception {
    // The TreeMap keeps keys sorted, so the string that is signed does not depend on the order of
    // reflected fields.
    TreeMap<String, String> datas = new TreeMap<>();
    Class<? extends ToolQuery> cls = params.getClass();
    Field[] fields = cls.getDeclaredFields();
    for (Field field : fields) {
      if ((field.getModifiers() & Modifier.STATIC) != 0) {
        continue;
      }

      field.setAccessible(true);
      Object obj = field.get(this.params);
      // Null values and values whose text is empty are neither signed nor sent.
      if (obj == null || TextUtils.isEmpty(obj.toString())) {
        continue;
      }
      JSONField jsonField = field.getAnnotation(JSONField.class);
      if (jsonField == null) {
        continue;
      }
      // The key is the annotation's name, not the Java field name.
      String fieldName = jsonField.name();
      datas.put(fieldName, obj.toString());
      // final fields are only signed, not sent in the body
      if ((field.getModifiers() & Modifier.FINAL) == 0) {
        jsonParams.put(fieldName, obj);
      }
    }
    return datas;
  }

  public void buildSignString() {
    try {

      TreeMap<String, String> datas = collectParams();

      StringBuilder appendValue = new StringBuilder();
      Set<String> keys = datas.keySet();

      for (String key : keys) {
        appendValue.append(key).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(datas.get(key)).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
      }
      appendAndSign(appendValue);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public Type getBeanType() {
    // For a subclass declared as extending ApiRequest<Foo>, this is the parameterised type
    // ApiRequest<Foo>, which HttpClient wraps into the type used to parse responses.
    Type type = getClass().getGenericSuperclass();
    return HttpClient.getInstance().wrapType(type);
  }

  public void appendAndSign(StringBuilder appendValue) throws Exception {

    appendValue.append(getActionName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    // The MD5 covers every sorted key and value, then the action name and the two decoded strings
    // appended on the line above.
    sign = Md5Utils.getMd5(appendValue.toString());
    jsonParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
  }

  public void postRequest(String realUrl) {


    HttpClient.getInstance().postAsync(realUrl, requestBody, new RequestCallback() {
      @Override
      public void onError(int code, String msg) {
        // The transport's code and message are discarded, and the caller always receives
        // CODE_UNKNOWN with a decoded message.
        ApiRequest.this.onError(HttpConstants.IntCodes.CODE_UNKNOWN, StringDecoder.decode(new byte[]{}, new byte[]{}));
      }

      @Override
      public void onSuccess(String response) {
        handleResponse(response);
      }
    });
  }


}
