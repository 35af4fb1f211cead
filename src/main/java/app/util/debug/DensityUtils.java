package app.util.debug;

import android.content.res.Resources;

/**
 * Converts density-independent pixels with the system display metrics.
 */
public class DensityUtils {

    /** dp to whole pixels, rounded to the nearest. */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
