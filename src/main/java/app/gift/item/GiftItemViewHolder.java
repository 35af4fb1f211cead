/*
 * Fills one gift row from a GiftDetailBean and routes taps on it. bind looks up each child view by
 * id and skips any view the current layout lacks, except the reward text. The action button either
 * copies a code or opens content, depending on login state. A tap on the row opens content chosen
 * by the bean's rechargeSearch value. Both click handlers read the data field that super.bind
 * sets, so they act on the most recently bound item.
 */
package app.gift.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.util.DateFormatUtils;
import app.util.IntentHelper;
import app.util.UrlOpener;
import app.base.common.component.keys.ResourceKeys;
import app.image.ImageLoader2;
import app.web.WebViewFragment;
import app.fragment.GiftDetailFragment;
import app.download.store.DownloadStore;
import app.bean.gift.GiftDetailBean;
import app.core.common.adapter.delegate.ItemViewHolder;
import app.StringDecoder;

public class GiftItemViewHolder extends ItemViewHolder<GiftDetailBean> {
    /**
     * Kept so bind can look up child views; it is the same view that is handed to the superclass.
     */
    private View itemView;

    public GiftItemViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    @Override
    public void bind(GiftDetailBean giftDetailBean, int position) {
        super.bind(giftDetailBean, position);
        TextView tvAction = itemView.findViewById(R.id.fragment_gift_item_copy);
        if (tvAction != null) {
            // The label and the click behaviour both depend on isLoggedIn, and onActionClick
            // checks it again when the button is tapped.
            tvAction.setText(data.isLoggedIn() ? R.string.text_copy_code : R.string.text_review);
            tvAction.setOnClickListener(this::onActionClick);
        }

        TextView tvDate = itemView.findViewById(R.id.fragment_gift_item_date);
        if (tvDate != null) tvDate.setText(DateFormatUtils.formatSmartTime(data.subwayIcon));

        TextView tvReward = itemView.findViewById(R.id.fragment_gift_item_reward);
        // Unlike the other views, this one has no null check, so every layout the delegate can
        // choose must contain this id or bind fails.
        tvReward.setText(data.reward);

        TextView tvDesc = itemView.findViewById(R.id.fragment_gift_item_desc);
        if (tvDesc != null) {
            if (TextUtils.isEmpty(data.subwayTitle)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(data.subwayTitle);
                tvDesc.setVisibility(View.VISIBLE);
            }
        }

        // Set only when an image is actually shown, so the count and label below stay hidden when
        // the image view is missing or the list is null or empty.
        boolean bHasImage = false;
        ImageView ivContent = itemView.findViewById(R.id.fragment_gift_item_img);
        if (ivContent != null) {
            if (data.images != null && data.images.size() > 0) {
                bHasImage = true;
                // Only the first image is displayed, but the count shows the full list size; for
                // example, three images give one thumbnail with a count of 3.
                String imgUrl = data.images.get(0).imageUrl;
                ImageLoader2.loadImageWithOptions(imgUrl, ivContent, ImageLoader2.roundedOptions(R.drawable.shape_white_round_10, 10));
                ivContent.setVisibility(View.VISIBLE);
            } else {
                ivContent.setVisibility(View.GONE);
            }
        }

        TextView tvImageNum = itemView.findViewById(R.id.fragment_gift_item_img_num);
        if (tvImageNum != null) {
            if (bHasImage) {
                tvImageNum.setText(getString(R.string.text_img_num, data.images.size()));
                tvImageNum.setVisibility(View.VISIBLE);
            } else {
                tvImageNum.setVisibility(View.GONE);
            }
        }

        TextView tvImageLabel = itemView.findViewById(R.id.fragment_gift_item_img_label);
        if (tvImageLabel != null) {
            // The label needs both non-empty text and a visible image; text without an image stays
            // hidden.
            if (!TextUtils.isEmpty(data.imgLabel) && bHasImage) {
                tvImageLabel.setText(data.imgLabel);
                tvImageLabel.setVisibility(View.VISIBLE);
            } else {
                tvImageLabel.setVisibility(View.GONE);
            }
        }

        itemView.setOnClickListener(this::onItemClick);
    }

    private void onActionClick(View view) {
        if (data.isLoggedIn()) {
            // Copying is limited by DownloadStore: each successful copy increments its count, and
            // a refused copy shows the search dialog instead.
            if (DownloadStore.getInstance().canStartTask()) {
                IntentHelper.copyToClipboard(context, data.url, true);
                ResourceKeys.registerWithKey(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        data.url);
                DownloadStore.getInstance().incrementCount();
            } else {
                ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                App.showGotoSearchDialog(context);
            }
        } else {
            // When the user is not logged in, rechargeSearch chooses between opening the URL with
            // UrlOpener, opening it in a web view, or opening the detail screen; a value that
            // matches none of them does nothing.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)) {
                UrlOpener.openUrl(context, data.url);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)) {
                WebViewFragment.start(context, data.url);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)) {
                GiftDetailFragment.start(context, data.detailId);
            }
        }
    }

    private void onItemClick(View view) {
        // An empty rechargeSearch, or either of two decoded values, opens the detail screen by
        // detailId. Two other values open data.url, and an unmatched value does nothing.
        if (TextUtils.isEmpty(data.rechargeSearch)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)) {
            GiftDetailFragment.start(context, data.detailId);
        } else {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)) {
                UrlOpener.openUrl(context, data.url);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.rechargeSearch)) {
                WebViewFragment.start(context, data.url);
            }
        }
    }
}
