package app.autostart;

import app.util.RomUtils;

/**
 * Tells which vendor ROM the device runs, through {@link RomUtils}.
 * <p>
 * Which RomUtils type is which ROM: StatusBarUtils fixes type five as MIUI and type
 * seven as Flyme; the rest is this class's choice, one RomUtils check for each,
 * as RomUtils' keys don't say.
 */
public class RomChecker {

    public static boolean isMiui() {
        return RomUtils.isRomTypeFive();
    }

    public static boolean isFlyme() {
        return RomUtils.isRomTypeSeven();
    }

    public static boolean isEmui() {
        return RomUtils.isRomTypeTwo();
    }

    public static boolean isColorOs() {
        return RomUtils.isRomTypeOne();
    }

    public static boolean isOppo() {
        return RomUtils.isRomTypeFour();
    }

    public static boolean isVivo() {
        return RomUtils.isRomTypeThree();
    }

    public static boolean isLeEco() {
        return RomUtils.isRomTypeSix();
    }

    public static boolean isSamsung() {
        return RomUtils.isManufacturerMatch();
    }
}
