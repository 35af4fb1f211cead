package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Small helpers around system intents and services.
 */
public class IntentHelper {

    /**
     * Puts the text on the clipboard. showToast: also show the copied text in a toast
     * (callers that show their own message pass false).
     */
    public static void copyToClipboard(Context context, String text, boolean showToast) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        if (showToast) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
