/*
 * Gift detail view: shows one gift bean and can hide loading.
 */
package app.view.search;

import app.bean.gift.GiftDetailBean;
import app.view.base.BaseView;

public interface GiftDetailView extends BaseView {
    void showDetail(GiftDetailBean bean);
}
