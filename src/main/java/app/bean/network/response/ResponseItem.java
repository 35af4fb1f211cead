package app.bean.network.response;

/**
 * A version of the app that can be downloaded
 */
public class ResponseItem {
    public int versionCode;
    public String updateMessage;
    public String packageName;
    public String name;
    public String url;
    public long size;
    public String md5;
    public String iconUrl;
}
