/*
 * Fragment that, when restoring state, keeps one string from its arguments bundle and exposes it,
 * along with a title field, through getters.
 */
package app.detail.args;

import android.os.Bundle;

import app.StringDecoder;
import app.ui.fragment.TitleBarFragment;
import app.view.base.BaseView;

/**
 * 详情页面参数
 */

public class DetailArgs extends TitleBarFragment<BaseView> {
    private String title;
    private String argument;

    public String getTitle() {
        return title;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public void restoreState(Bundle arguments) {
        // The superclass restores its own state first; the bundle key is built by StringDecoder.
        super.restoreState(arguments);
        argument = arguments.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
