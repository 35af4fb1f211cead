/*
 * Keeps one overlay window for the whole app: start inflates layout_tool and adds it at the
 * top-left corner through the window manager, and stop removes it. The window field is the only
 * state. It is non-null once start has added a window and null again after stop, and isRunning and
 * the early returns in start and stop read it.
 */
package app.tool.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

/**
 * 悬浮工具: a small window over other apps (needs the overlay permission)
 */
public class ToolService {

    private static final ToolService instance = new ToolService();
    private View window;

    public static ToolService getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return window != null;
    }

    public void start() {
        if (window != null) {
            return;
        }
        Context context = App.getAppInstance();
        // Android 8 and later need TYPE_APPLICATION_OVERLAY for a window over other apps, and
        // older releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input going to the app
        // beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Inflated with no parent because the window manager, not a view tree, holds this view.
        window = LayoutInflater.from(context).inflate(R.layout.layout_tool, null);
        windowManager().addView(window, params);
    }

    public void stop() {
        if (window != null) {
            windowManager().removeView(window);
            // Cleared so that a later start can add a new window.
            window = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) App.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
    }
}
