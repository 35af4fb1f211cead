package app.autostart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.StringDecoder;

public class OverlayPermission {

    // A status of 0 means the overlay permission is granted.
    public static boolean isOverlayPermitted(Context context) {
        return getOverlayStatus(context) == 0;
    }

    private static int readProviderStatus(Context context) {
        String packageName = context.getPackageName();
        String string = StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{});
        Cursor query = context.getContentResolver().query(Uri.parse(string), null, StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), new String[]{packageName}, null);
        if (query == null) {
            return !Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (query.moveToFirst()) {
            int status = query.getInt(query.getColumnIndex(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
            query.close();
            return status;
        } else {
            query.close();
            return 1;
        }
    }

    private static int getOverlayStatus(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            String string = StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{});
            Cursor query = context.getContentResolver().query(Uri.parse(string), null, StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), new String[]{packageName}, null);
            if (query == null) {
                return readProviderStatus(context);
            }
            query.getColumnNames();
            if (query.moveToFirst()) {
                int status = query.getInt(query.getColumnIndex(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
                query.close();
                return status;
            }
            query.close();
            return readProviderStatus(context);
        }
        throw new IllegalArgumentException(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
    }

    private static List<Intent> autoStartIntents(Context context) {
        List<Intent> arrayList = new ArrayList<>();
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), context.getPackageName());
        intent.setComponent(new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
        arrayList.add(intent);
        intent = new Intent();
        intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), context.getPackageName());
        intent.setComponent(new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
        arrayList.add(intent);
        intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
        arrayList.add(intent);
        intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
        arrayList.add(intent);
        intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
        arrayList.add(intent);
        intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})));
        arrayList.add(intent);
        return arrayList;
    }

    @SuppressLint({"WrongConstant"})
    public static boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 4096).size() > 0;
    }

    private static Intent findResolvableAutoStartIntent(Context context) {
        List<Intent> autoStartIntents = autoStartIntents(context);
        if (autoStartIntents.isEmpty()) {
            return null;
        }
        Iterator<Intent> it = autoStartIntents.iterator();
        while (it.hasNext()) {
            Intent intent = it.next();
            if (canResolveIntent(context, intent)) {
                return intent;
            }
        }
        return null;
    }

    public static void openPermissionSettings(Activity activity, int requestCode) throws ActivityNotFoundException {
        Intent autoStartIntent = findResolvableAutoStartIntent(activity);
        try {
            if (autoStartIntent != null) {
                activity.startActivityForResult(autoStartIntent, requestCode);
                return;
            } else {
                activity.startActivityForResult(new Intent(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}) + activity.getPackageName())), requestCode);
                return;
            }
        } catch (Exception e) {
            return;
        }
    }
}
