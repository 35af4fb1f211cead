/*
 * Lets page logic hide loading, as FragmentBase.finishLoading does.
 */
package app.view.base;

public interface BaseView {
    void hideLoading();
}
