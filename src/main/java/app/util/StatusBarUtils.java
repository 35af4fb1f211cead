/*
 * Controls how an activity's status bar looks: it makes the bar translucent or transparent,
 * toggles immersive mode, switches the bar's icons between dark and light, and finds the bar's
 * height in pixels. The icon work is routed through setDarkFontByRom and setDarkFontByType, which
 * choose between standard system UI flags and two reflection-based strategies by API level and
 * RomUtils checks. A lazily created singleton holds the one piece of shared state, the cached
 * height, which is computed once when the instance is constructed. Each reflective step catches
 * Exception and does nothing, so a failed lookup leaves the window or value unchanged.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.StringDecoder;

public class StatusBarUtils {

    /**
     * Strategy codes that setDarkFontByType accepts; any other value makes it do nothing.
     */
    public static final int TYPE_WINDOW_METHOD = 0;
    public static final int TYPE_LAYOUT_FIELD = 1;
    public static final int TYPE_MARSHMALLOW = 2;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile StatusBarUtils instance;
    /**
     * Stays 0 when every lookup in initStatusBarHeight fails.
     */
    private int statusBarHeight = 0;

    private StatusBarUtils() {
        // The height is resolved once here from the application context; calling
        // initStatusBarHeight again with an Activity can refresh it and enables its display-frame
        // fallback.
        initStatusBarHeight(App.getAppInstance());
    }

    public static void setStatusBarDarkFont(Activity activity) {
        // On API 23+ this sets the light-status-bar flag together with layout-fullscreen; below
        // that it tries the vendor-specific strategies.
        setDarkFontByRom(activity, true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentKitKat(Activity activity, Boolean on, boolean hideNav) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        try {
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= bits;
            }

            // The navigation flag is only ever added here, never cleared.
            if (hideNav) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            // Changed params take effect only once they are passed back to the window.
            win.setAttributes(winParams);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a dimension resource found by name, or 0: getIdentifier returns 0 when the name is
     * missing, the size lookup then throws, the catch swallows it and height keeps its initial 0.
     */
    public static final int getSystemDimension(Context context) {
        Resources resources = context.getResources();
        int height = 0;
        try {
            height = resources.getDimensionPixelSize(
                    resources.getIdentifier(
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}),
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}),
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{})));
        } catch (Exception e) {
        }
        return height;
    }

    // setDarkFontByRom leaves the font as it is when asked for light, so the light font is set here
    public static void setStatusBarLightFont(Activity activity) {
        // On API 23+ this sets SYSTEM_UI_FLAG_VISIBLE, which is 0, so it clears the
        // light-status-bar flag along with every other system UI flag; below API 23 it does
        // nothing.
        setMarshmallowDarkFont(activity, false);
    }

    // Sets or clears a reflected flag bit in a reflected int field of the window's layout params
    public static void setDarkFontByLayoutField(Activity activity, boolean dark) {

        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field bitField = WindowManager.LayoutParams.class
                    .getDeclaredField(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            Field flagsField = WindowManager.LayoutParams.class
                    .getDeclaredField(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            bitField.setAccessible(true);
            flagsField.setAccessible(true);
            // getInt(null) reads a static field, so the bit is a class-level constant rather than
            // a per-window value.
            int bit = bitField.getInt(null);
            int value = flagsField.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                // Only that bit is cleared, so other bits in the field survive: with value 0b1011
                // and bit 0b0010 the result is 0b1001.
                value &= ~bit;
            }
            // The value is written into lp and then re-applied so the window sees the change.
            flagsField.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }

    }

    public static StatusBarUtils getInstance() {
        // The unlocked check skips synchronization once the instance exists; the check inside the
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (StatusBarUtils.class) {
                if (instance == null) {
                    instance = new StatusBarUtils();
                }
            }
        }
        return instance;
    }

    // Passes a reflected flag to a reflected (int, int) method of the window
    public static void setDarkFontByWindowMethod(Activity activity, boolean darkFont) {
        try {
            Window window = activity.getWindow();
            Class<?> clazz = activity.getWindow().getClass();
            Class<?> flagHolder =
                    Class.forName(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            Field field =
                    flagHolder.getField(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            // For a static field the object argument is ignored, so passing the class reads the
            // constant.
            int darkModeFlag = field.getInt(flagHolder);
            Method flagMethod = clazz.getMethod(StringDecoder.decode(new byte[]{},
                    new byte[]{}), int.class, int.class);
            if (darkFont) {
                // Both branches pass the same flag as the second argument; only the first argument
                // changes, the flag to turn dark icons on or 0 to turn them off.
                flagMethod.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                flagMethod.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setLollipopTranslucent(Activity activity, boolean hideNav) {
        Window window = activity.getWindow();

        try {
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so it is
            // cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (hideNav) {
                // Both branches include the light-status-bar flag, so on API 23+ this also gives
                // dark icons; older versions ignore that flag.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On API 28+ this lets content draw into the display cutout on the short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The window must draw the system bar backgrounds itself for the transparent color set
            // next to be used.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    public static void setDarkFontByType(Activity activity, int type, boolean fontDark) {
        switch (type) {
            case TYPE_LAYOUT_FIELD:
                setDarkFontByLayoutField(activity, fontDark);
                break;

            case TYPE_MARSHMALLOW:
                setMarshmallowDarkFont(activity, fontDark);
                break;

            case TYPE_WINDOW_METHOD:
                setDarkFontByWindowMethod(activity, fontDark);
                break;

            default:
                break;
        }
    }

    // Reads a system boolean resource, then lets a reflected string lookup override it
    public static boolean readSystemBoolean(Context context) {
        Resources rs = context.getResources();
        boolean result = false;
        // getIdentifier returns 0 for an unknown name, so in that case result keeps its default of
        // false.
        int id = rs.getIdentifier(StringDecoder.decode(new byte[]{},
                new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        if (id > 0) {
            result = rs.getBoolean(id);
        }
        try {
            @SuppressWarnings("rawtypes")
            Class lookupClass = Class.forName(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            Method m = lookupClass.getMethod(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}), String.class);
            String value = (String) m.invoke(lookupClass,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            // Three outcomes: a value equal to the first decoded string forces false, a value
            // equal to the second forces true, and anything else, including null, keeps the
            // resource value.
            if (!StringDecoder.decode(new byte[]{},
                    new byte[]{}).equals(value)) {
                if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(value)) {
                    result = true;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void setMarshmallowDarkFont(Activity activity, boolean darkFont) {
        // Below API 23 nothing changes, because the light-status-bar flag does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so this also drops layout-fullscreen and every
                // other system UI flag set earlier.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    public static void setDarkFontByRom(Activity activity, boolean fontIconDark) {
        // Only the dark case is handled; asking for light icons returns without touching the
        // window.
        if (!fontIconDark) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setDarkFontByType(activity, TYPE_MARSHMALLOW, fontIconDark);
        } else {
            // Before API 23 a vendor-specific strategy is chosen; if neither RomUtils check
            // matches, nothing is applied.
            if (RomUtils.isRomTypeFive()) {
                setDarkFontByType(activity, TYPE_WINDOW_METHOD, fontIconDark);
            } else if (RomUtils.isRomTypeSeven()) {
                setDarkFontByType(activity, TYPE_LAYOUT_FIELD, fontIconDark);
            }
        }
    }

    public void setImmersive(Activity activity, boolean enable) {
        Window window = activity.getWindow();
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sticky immersive hides both bars until the user swipes, and the layout flags
                // keep the content laid out as if the bars were absent, so it does not jump when
                // they reappear.
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                window.getDecorView().setSystemUiVisibility(flag);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The hide flags are dropped so both bars show again, while the layout flags keep
                // content drawn behind the status bar.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

    }

    /**
     * Reflects the value from construction or from the latest initStatusBarHeight call, and is 0
     * if every lookup failed.
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setTranslucentStatus(Activity activity, boolean hideNav) {
        // API 21+ gets a fully transparent bar drawn by the window; API 19–20 get the translucent
        // flag; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLollipopTranslucent(activity, hideNav);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentKitKat(activity, Boolean.valueOf(true), hideNav);
        }
        setDarkFontByRom(activity, false);
    }

    public void initStatusBarHeight(Context context) {
        try {
            Class<?> clazz =
                    Class.forName(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            // newInstance needs an accessible no-argument constructor, and any reflective failure
            // falls through to the catch branch.
            Object clazzObject = clazz.newInstance();
            Field field = clazz.getField(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // The field holds a resource id, which is then converted into a pixel size.
            int heightResId = field.getInt(clazzObject);
            statusBarHeight = context.getResources().getDimensionPixelSize(heightResId);
        } catch (Exception e) {
            // Fallback: look up the same dimension by resource name; a result of 0 means the
            // resource was not found, so the height is left unchanged.
            int resourceId = context.getResources()
                    .getIdentifier(StringDecoder.decode(new byte[]{},
                            new byte[]{}), StringDecoder.decode(new byte[]{},
                                    new byte[]{}), StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

            // Fall back to the top of the visible display frame
            if ((statusBarHeight == 0) && (context instanceof Activity)) {
                Rect frame = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The top of the visible frame is the space taken above the window's content,
                // which is the status bar height while the bar is shown.
                statusBarHeight = frame.top;
            }
        }

    }
}
