/*
 * Wraps the system input method service to show, hide and toggle the soft keyboard. The service is
 * fetched once through the application instance when the singleton INSTANCE is built, and every
 * method then reuses it. Each method catches and prints its exceptions, so failures never reach
 * the caller. clearInputMethodReferences reflects into the manager and sets three fields, looked
 * up by decoded names, to null.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;

import static app.StringDecoder.decode;

/**
 * 软键盘工具类
 */
public class SoftInputHelper {
    private InputMethodManager inputMethodManager = null;
    /**
     * Created eagerly when the class loads, so App.getAppInstance must already return the
     * application before INSTANCE is first touched.
     */
    public static final SoftInputHelper INSTANCE = new SoftInputHelper();

    private SoftInputHelper() {
        inputMethodManager = (InputMethodManager) App.getAppInstance().getSystemService(decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(View view) {
        try {
            // SHOW_IMPLICIT is a soft request the system may decline; forceShowKeyboard uses
            // SHOW_FORCED, which keeps the keyboard up until it is hidden explicitly.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void forceShowKeyboard(View view) {
        try {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View view) {
        try {
            // Uses the token of the window the view is attached to; a null view throws
            // NullPointerException, which the catch absorbs.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 切换键盘显示与否状态
     */
    public void toggleKeyboard(Activity activity) {
        try {
            // Hide flags are 0 and show flags SHOW_FORCED; using the decor view means no focused
            // view is needed.
            inputMethodManager.toggleSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0, InputMethodManager.SHOW_FORCED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除对象引用
     */
    public void clearInputMethodReferences() {
        try {
            // All three fields are looked up before any is changed, so if any name is not found,
            // NoSuchFieldException skips the rest and none is cleared.
            final Field firstField = inputMethodManager.getClass().getDeclaredField(decode(new byte[]{}, new byte[]{}));
            final Field secondField = inputMethodManager.getClass().getDeclaredField(decode(new byte[]{}, new byte[]{}));
            final Field thirdField = inputMethodManager.getClass().getDeclaredField(decode(new byte[]{}, new byte[]{}));
            // Needed to read and write non-public fields; catching Throwable also covers access
            // being refused at runtime.
            if (!firstField.isAccessible()) {
                firstField.setAccessible(true);
            }
            // Writes only when the field holds a value, so already-null fields are left alone.
            if (firstField.get(inputMethodManager) != null) {
                firstField.set(inputMethodManager, null);
            }
            if (!secondField.isAccessible()) {
                secondField.setAccessible(true);
            }
            if (secondField.get(inputMethodManager) != null) {
                secondField.set(inputMethodManager, null);
            }
            if (!thirdField.isAccessible()) {
                thirdField.setAccessible(true);
            }
            if (thirdField.get(inputMethodManager) != null) {
                thirdField.set(inputMethodManager, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboardForActivity(Activity activity) {
        try {
            // Same as hideKeyboard, but takes the window token from the activity's decor view
            // instead of a given view.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
