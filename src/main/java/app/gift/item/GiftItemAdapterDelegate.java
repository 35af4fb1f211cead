/*
 * Chooses one of three gift-item layouts from a style string and wraps each inflated view in a
 * GiftItemViewHolder, passing itself as that holder's adapter.
 */
package app.gift.item;

import android.content.Context;
import android.view.View;

import com.ralrivia.danke.R;

import app.bean.gift.GiftDetailBean;
import app.core.common.adapter.delegate.ItemDelegate;
import app.core.common.adapter.delegate.ItemViewHolder;

public class GiftItemAdapterDelegate extends ItemDelegate<GiftDetailBean> {
    /**
     * Null until setSettingStyle is called, and null always selects the default layout.
     */
    private String settingStyle;

    public void setSettingStyle(String settingStyle) {
        this.settingStyle = settingStyle;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        // Matching ignores case, and the first decoded value is tested before the second; any
        // other style falls through to the default layout.
        if (settingStyle != null && app.StringDecoder.decode(new byte[]{-11}, new byte[]{-57, -27}).equalsIgnoreCase(settingStyle))
            return R.layout.fragment_gift_item_2;
        if (settingStyle != null && app.StringDecoder.decode(new byte[]{-69}, new byte[]{-113, 66}).equalsIgnoreCase(settingStyle))
            return R.layout.fragment_gift_item_4;
        return R.layout.fragment_gift_item;
    }

    @Override
    public ItemViewHolder<GiftDetailBean> createViewHolder(View itemView, int viewType) {
        return new GiftItemViewHolder(itemView, this);
    }
}
