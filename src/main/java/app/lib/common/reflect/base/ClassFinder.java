package app.lib.common.reflect.base;

import android.text.TextUtils;

/**
 * Loads classes by name without throwing.
 */
public class ClassFinder {

    /** The class of that name, or null when it is empty or can't be loaded. */
    public static Class load(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError | SecurityException e) {
            return null;
        }
    }
}
