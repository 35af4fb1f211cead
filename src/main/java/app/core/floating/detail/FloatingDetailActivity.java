package app.core.floating.detail;

import app.fragment.GiftDetailFragment;

/**
 * 悬浮窗容器中的礼包详情页
 */
public class FloatingDetailActivity extends GiftDetailFragment {
}
