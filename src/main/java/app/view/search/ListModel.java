package app.view.search;

import java.util.List;

import app.view.base.BaseView;

public interface ListModel extends BaseView {
    /**
     * One page of results; null when the page failed
     */
    void showPage(int page, List<?> items);
}
