/*
 * Shows the home screen built from the detail record held by the DownloadStore singleton, and lets
 * the user start or stop the tool service. setupViews binds the views and click handlers once. The
 * presenter then drives the DetailView callbacks: updateView fills text and images from the store,
 * showToolFragment adds or refreshes the tab pager, and showUpdateDialog offers a download. The
 * search box sends its keyword to that tab pager, so a search needs showToolFragment to have run
 * first. Several handlers also call ResourceKeys.register before or after their main action.
 */
package app.home.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.icon.RatioImageView;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.bean.detail.DetailBean;
import app.bean.network.response.ResponseItem;
import app.dialog.UpdateDialog;
import app.image.ImageLoader;
import app.image.ImageLoader2;
import app.manager.ResultBean;
import app.download.manager.DownloadManager;
import app.permissions.settings.PermissionHelper;
import app.overlay.OverlayPermission;
import app.download.store.DownloadStore;
import app.detail.presenter.DetailPresenter;
import app.tool.service.ToolService;
import app.ui.base.BaseFragment;
import app.fragment.TabPagerFragment;
import app.util.EventTracker;
import app.util.IntentHelper;
import app.util.SoftInputHelper;
import app.util.UrlOpener;
import app.base.common.component.keys.ResourceKeys;
import app.view.home.DetailView;

public class HomeFragment extends BaseFragment<DetailPresenter> implements DetailView {

    /**
     * Passed to OverlayPermission.requestOverlay when the tool is started without overlay
     * permission.
     */
    private static final int REQUEST_CODE_OVERLAY = 1001;

    /**
     * Every view field is null until setupViews looks it up in the inflated container.
     */
    private RatioImageView headerCover;

    private ImageView subwayIcon;
    private TextView subwayTitle;
    private TextView subwaySubtitle;

    private TextView officialNotice;

    private TextView rechargeNotice;
    private EditText rechargeSearch;

    private View redeemCodeTitleLayout;

    private TextView toolButton;

    /**
     * Assigned only in showToolFragment, which is the only place it is created, and dereferenced
     * by performSearch.
     */
    private TabPagerFragment toolFragment;



    private void performSearch() {
        // The text is trimmed, so "  abc " is sent as "abc", and an empty box is sent as an empty
        // keyword.
        String keyword = rechargeSearch.getText().toString().trim();
        toolFragment.setKeyword(keyword);
        ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // The keyboard is hidden after the keyword is handed over, so the results are not covered.
        SoftInputHelper.INSTANCE.hideKeyboardForActivity(activity);
    }

    @Override
    public boolean onResumeFragment() {
        // Each resume sets the app-wide debug flag to false before the base class handles the
        // resume.
        App.getAppInstance().setDebug(false);
        return super.onResumeFragment();
    }

    @Override
    public String getArgumentKey() {
        // The key is decoded on each call instead of being cached.
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        // The base setup runs before any lookup, so these findViewById calls come after it.
        super.setupViews(inflater, container);

        headerCover = container.findViewById(R.id.fragment_home_header_cover);
        subwayIcon = container.findViewById(R.id.fragment_home_subway_icon);
        subwayTitle = container.findViewById(R.id.fragment_home_subway_title);
        subwaySubtitle = container.findViewById(R.id.fragment_home_subway_subtitle);
        officialNotice = container.findViewById(R.id.fragment_home_guanfang_notice);
        rechargeNotice = container.findViewById(R.id.fragment_home_rechange_notice);
        rechargeSearch = container.findViewById(R.id.fragment_home_rechange_search_word);
        redeemCodeTitleLayout = container.findViewById(R.id.fragment_home_rechange_redeem_code_title_layout);

        toolButton = container.findViewById(R.id.fragment_home_tool);

        container.findViewById(R.id.fragment_home_subway_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // The URL is read from the store at click time, so it follows the latest state.
                UrlOpener.openUrl(activity, DownloadStore.getInstance().getState().getDownloadUrl());
            }
        });

        container.findViewById(R.id.fragment_home_subway_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this one registers its resource keys after starting
                // the presenter call.
                presenter.refresh();
                ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });

        container.findViewById(R.id.fragment_home_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.countAndRetry();
            }
        });

        container.findViewById(R.id.fragment_home_douyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is fetched when the button is clicked and, unlike in updateView, is
                // not null-checked.
                DetailBean detail = DownloadStore.getInstance().getState();
                ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                IntentHelper.copyToClipboard(activity, detail.douyinId, false);
                // The copied id is formatted into the toast_copy_douyin string, so the toast shows
                // the exact value placed on the clipboard.
                EventTracker.getInstance().showToast(App.getAppInstance().getString(R.string.toast_copy_douyin, detail.douyinId));
            }
        });

        container.findViewById(R.id.fragment_home_kuaishou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailBean detail = DownloadStore.getInstance().getState();
                ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                IntentHelper.copyToClipboard(activity, detail.kuaishouId, false);
                EventTracker.getInstance().showToast(App.getAppInstance().getString(R.string.toast_copy_kuaishou, detail.kuaishouId));
            }
        });

        rechargeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a cleared box triggers a search here, with an empty keyword. Typed text is
                // searched only through the IME search action or the search button.
                if (TextUtils.isEmpty(s)) {
                    performSearch();
                }
            }
        });

        rechargeSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other action returns false, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        container.findViewById(R.id.fragment_home_rechange_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the tool, and its label always names the next action. After a
                // stop it reads start, and after a start it reads close.
                if (ToolService.getInstance().isRunning()) {
                    ToolService.getInstance().stop();
                    toolButton.setText(R.string.text_start_tool);
                } else {
                    if (!PermissionHelper.hasOverlayPermission(activity)) {
                        // 申请悬浮窗权限
                        OverlayPermission.requestOverlay(activity,
                                REQUEST_CODE_OVERLAY);
                        // Without overlay permission the handler leaves the tool stopped and the
                        // label unchanged, and it does not start the tool after making the
                        // request.
                        return;
                    }
                    ToolService.getInstance().start();
                    toolButton.setText(R.string.text_close_tool);
                }
            }
        });

    }

    @Override
    public void showUpdateDialog(final ResponseItem item) {
        UpdateDialog dialog = new UpdateDialog(activity);
        // Touching outside does not dismiss the dialog, so the user has to choose cancel or
        // update.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);
        String message = item.updateMessage;
        // A null updateMessage shows as an empty message. Any other text is parsed as HTML.
        dialog.setMessage(message == null ? "" : Html.fromHtml(message));
        dialog.setCancelText(R.string.dlg_cancel);
        dialog.setConfirmText(R.string.dlg_goto_update);
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming queues the response item itself as a download task. The cancel button
                // has no listener set here.
                DownloadManager.getInstance().addTask(item);
            }
        });
        ResultBean.getInstance().show(activity, dialog);
    }


    @Override
    public void showToolFragment() {
        // The first call builds the pager, gives it a boolean argument of false and loads its
        // pages before adding it to layout_frame. Later calls only refresh that single instance.
        if (toolFragment == null) {
            toolFragment = new TabPagerFragment();
            Bundle args = new Bundle();
            args.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            toolFragment.setArguments(args);
            toolFragment.loadPages();
            addFragment(R.id.layout_frame, toolFragment);
        } else {
            toolFragment.onRefresh();
        }
    }


    @Override
    public void updateView() {
        DetailBean detail = DownloadStore.getInstance().getState();
        // With no state yet the screen is left as it is, and the tool button keeps its earlier
        // visibility.
        if (detail == null) {
            return;
        }
        toolButton.setVisibility(View.VISIBLE);
        subwayTitle.setText(TextUtils.isEmpty(detail.title) ? App.getAppInstance().getString(R.string.text_game_name) : detail.title);
        subwaySubtitle.setText(TextUtils.isEmpty(detail.subtitle) ? App.getAppInstance().getString(R.string.text_game_download_notice) : detail.subtitle);
        // HTML is parsed only for the server notice. The fallback string resource is shown as
        // plain text.
        officialNotice.setText(TextUtils.isEmpty(detail.officialNotice) ? App.getAppInstance().getString(R.string.text_game_guanfang_notice) : Html.fromHtml(detail.officialNotice));
        // Here HTML is parsed for both cases, the server text and the fallback string.
        rechargeNotice.setText(Html.fromHtml(TextUtils.isEmpty(detail.rechargeNoticeText) ? App.getAppInstance().getString(R.string.text_game_rechange_notice) : detail.rechargeNoticeText));
        // icon_subway is shown with corner radius 0 until the image loads. The request is tagged
        // with its own URL.
        new ImageLoader.ImageOptionsBuilder().withContext(activity).withPlaceholderAndRadius(R.drawable.icon_subway, 0).load(detail.iconUrl).withTag(detail.iconUrl).setImageView(subwayIcon).into();
        // With no cover URL the header keeps whatever image it already had.
        if (!TextUtils.isEmpty(detail.coverUrl)) {
            ImageLoader2.loadImageDefault(detail.coverUrl, headerCover);
        }
        if (!TextUtils.isEmpty(detail.searchWord)) {
            // Setting a non-empty word fires the TextWatcher, but its empty-text check does not
            // pass, so no search runs.
            rechargeSearch.setText(detail.searchWord);
        }
    }

    @Override
    public int getLoadingLayoutId() {
        return 0;
    }

    @Override
    public int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

}
