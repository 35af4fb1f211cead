package app.permissions.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.overlay.OverlayPermission;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsFollowTheManager() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(PermissionHelper.isNotificationEnabled(context));
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(PermissionHelper.isNotificationEnabled(context));
    }

    @Test
    public void firstResolvableSettingsScreenIsChosen() {
        Intent none = new Intent("test.NONE");
        Intent screen = new Intent("test.SCREEN");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test.settings";
        info.activityInfo.name = "test.settings.Screen";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(screen, info);

        assertTrue(OverlayPermission.canResolveIntent(context, screen));
        assertFalse(app.autostart.OverlayPermission.canResolveIntent(context, none));
        assertEquals(screen, OverlayPermission.findResolvableIntent(context, Arrays.asList(none, screen, new Intent("test.LATER"))));
        assertNull(OverlayPermission.findResolvableIntent(context, Arrays.asList(none)));
    }

    @Test
    public void settingsThatNoActivityOpensAreSwallowedByTheLauncherOnly() {
        shadowOf(context).checkActivities(true);
        SettingsLauncher.openFallbackSettings(context, context.getPackageName());
        assertNull(shadowOf(context).getNextStartedActivity());
        try {
            PermissionHelper.openFallbackSettings(context, context.getPackageName());
            fail("PermissionHelper passes the failure on");
        } catch (ActivityNotFoundException expected) {
        }
    }
}
