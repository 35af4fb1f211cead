package app.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.*;
import android.view.WindowManager.LayoutParams;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.util.debug.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void stringsSplitJoinAndCount() {
        assertEquals(asList("a", "", "b"), StringUtils.splitString("a,,b", ",", true));
        assertEquals(asList("k", "v", "w"), StringUtils.splitByAny("k=v;;w", "=;", false));
        assertEquals("a-b", StringUtils.join(asList("a", "b"), '-', false));
        assertNull(StringUtils.join(null, '-', false));
        assertEquals(2, StringUtils.countOccurrences("abcabc", "bc"));
        assertEquals(0, StringUtils.countOccurrences("abc", ""));
    }

    @Test
    public void stringsTrimPickAndFillIn() {
        assertEquals("hello", StringUtils.firstWord("  hello world "));
        assertEquals("a\nb", StringUtils.removeCarriageReturns(" a\r\nb\r "));
        assertEquals("122", StringUtils.extractDigits("a1b2-2"));
        assertEquals("key", StringUtils.substringBeforeAny("key=v;x", ";="));
        assertEquals("a.b", StringUtils.stripExtension("a.b.png"));
        assertEquals("hello", StringUtils.safeSubstring("hello", -2, 99));
        assertEquals("Abc", StringUtils.capitalize("abc"));
        assertFalse(StringUtils.truncate("abcdef", 3).contains("d"));
        assertEquals("x", StringUtils.defaultIfEmpty(null, "x"));
    }

    @Test
    public void hexKeyLengthAndXor() throws Exception {
        byte[] bytes = {0x1f, (byte) 0xab, 0x7e};
        assertEquals("1fab7e", CipherUtil.toHex(bytes));
        assertArrayEquals(bytes, CipherUtil.hexToBytes("1fab7e"));
        assertNull(CipherUtil.hexToBytes("abc"));
        assertEquals("", CipherUtil.decryptDefault(""));
        for (String key : new String[]{null, "short"}) {
            try {
                CipherUtil.encrypt("text", key);
                fail("a key must be 16 characters");
            } catch (Exception expected) {
                assertEquals(Exception.class, expected.getClass());
            }
        }
        File out = new File(System.getProperty("java.io.tmpdir"), "h6-cipher-" + System.nanoTime());
        CipherUtil.encryptFileOutput(new File(out, "missing").getPath(), out.getPath(), "0123456789abcdef");
        assertFalse(out.exists());

        assertEquals("" + (char) ('a' ^ 116) + (char) ('Z' ^ 116), Md5Utils.xorText("aZ"));
        assertEquals("", Md5Utils.getFileMd5(out.getParentFile()));
    }

    @Test
    public void staticFieldsReadByName() throws Exception {
        assertEquals(View.VISIBLE, NetworkUtils.getStaticField(View.class.getName(), "VISIBLE"));
        for (String[] missing : new String[][]{{View.class.getName(), "NO_SUCH"}, {"no.such.Type", "X"}}) {
            try {
                NetworkUtils.getStaticField(missing[0], missing[1]);
                fail();
            } catch (NoSuchFieldException | ClassNotFoundException expected) {
            }
        }
    }

    @Test
    public void romPropertyWithNoValueReadsEmpty() {
        assertEquals("", RomUtils.execCommand("echo"));
    }

    @Test
    public void statusBarFontImmersiveAndTranslucentWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        StatusBarUtils.setStatusBarDarkFont(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        StatusBarUtils.setStatusBarLightFont(activity);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());

        window.addFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtils bars = StatusBarUtils.getInstance();
        bars.setTranslucentStatus(activity, true);
        assertEquals(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                window.getAttributes().flags & (LayoutParams.FLAG_TRANSLUCENT_STATUS | LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS));
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        bars.setImmersive(activity, true);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void debugDumpsOneLinePerKeyOrField() {
        Bundle bundle = new Bundle();
        bundle.putString("name", "gold");
        bundle.putInt("count", 3);
        String dump = DebugLog.bundleToString(bundle);
        assertTrue(dump.matches("(?s).*name.*gold\n.*") && dump.matches("(?s).*count.*3\n.*"));
        String fields = DebugLog.objectToString(new Object() {
            int x = 7;
            String label = "here";
        });
        assertTrue(fields.matches("(?s).*x.*7\n.*") && fields.matches("(?s).*label.*here\n.*"));
    }
}
