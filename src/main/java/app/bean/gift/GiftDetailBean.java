package app.bean.gift;

import android.text.TextUtils;

import java.util.List;

/**
 * A gift: its list item fields and its detail
 */
public class GiftDetailBean {
    public String detailId;
    public String name;
    public String category;
    public String content;
    public String code;
    public String reward;
    public String subwayTitle;
    /** publish time, in milliseconds */
    public long subwayIcon;
    public List<Image> images;
    public String imgLabel;
    public String url;
    /** how the item's link opens */
    public String rechargeSearch;

    public static class Image {
        public String imageUrl;
    }

    public boolean hasCode() {
        return !TextUtils.isEmpty(code);
    }

    /** A code item: its action copies the code instead of opening a link */
    public boolean isLoggedIn() {
        return hasCode();
    }
}
