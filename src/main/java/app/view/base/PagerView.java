/*
 * A base view that can also be asked to refresh or retry.
 */
package app.view.base;

public interface PagerView extends BaseView {
    void onRefresh();

    void onRetry();
}
