package app.autostart;

import app.util.RomUtils;

/**
 * Tells which vendor ROM the device runs.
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
