/*
 * Detail page view: update dialog for an item, redraw, tool page.
 */
package app.view.home;

import app.bean.network.response.ResponseItem;
import app.view.base.BaseView;

public interface DetailView extends BaseView {
    void showUpdateDialog(ResponseItem item);

    void updateView();

    void showToolFragment();
}
