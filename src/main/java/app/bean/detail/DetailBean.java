package app.bean.detail;

import app.bean.network.response.ResponseItem;

/**
 * The app's detail: the header of the home screen, the copy quota and the newest version
 */
public class DetailBean {
    public ResponseItem item;
    public int maxCount;
    public String douyinId;
    public String kuaishouId;
    public String title;
    public String subtitle;
    public String officialNotice;
    public String rechargeNoticeText;
    public String iconUrl;
    public String coverUrl;
    public String searchWord;
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
