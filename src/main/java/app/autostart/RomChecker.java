package app.autostart;

import app.util.RomUtils;

/**
 * Tells which vendor ROM the device runs, through {@link RomUtils}.
 * RomUtils reads system properties by running a command and may throw; every check
 * here answers false instead.
 * <p>
 * Which RomUtils type is which ROM: StatusBarUtils fixes type five as MIUI and type
 * seven as Flyme; the rest is this class's choice, one RomUtils check for each,
 * as RomUtils' keys don't say.
 */
public class RomChecker {

    public static boolean isMiui() {
        try {
            return RomUtils.isRomTypeFive();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFlyme() {
        try {
            return RomUtils.isRomTypeSeven();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEmui() {
        try {
            return RomUtils.isRomTypeTwo();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isColorOs() {
        try {
            return RomUtils.isRomTypeOne();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOppo() {
        try {
            return RomUtils.isRomTypeFour();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isVivo() {
        try {
            return RomUtils.isRomTypeThree();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLeEco() {
        try {
            return RomUtils.isRomTypeSix();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSamsung() {
        try {
            return RomUtils.isManufacturerMatch();
        } catch (Exception e) {
            return false;
        }
    }
}
