package lib.framework.core.fragment.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * 界面容器activity中显示的页面
 */
public class PageFragment extends Fragment {

    /**
     * Called by the host before the page is added; the page always has arguments
     */
    public void initFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * @return true when the page used the back key
     */
    public boolean handleBackPressed() {
        return isAdded() && onBackPressed();
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The host activity was started again with a new intent
     */
    public void handleNewIntent(Intent intent) {
    }

    /**
     * The page became the current one of a pager
     */
    public void onShow() {
    }

    public static void commitTransaction(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
    }
}
