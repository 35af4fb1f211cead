/*
 * Reports storage sizes by querying StatFs on the data, external storage and download cache
 * directories and multiplying block count by block size. The external queries return -1 when
 * isExternalStorageAvailable is false, and isExternalSpaceEnough relies on that value.
 * getAvailableStorageBytes picks external storage when available and falls back to internal.
 * formatSize turns a byte count into readable text.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

import static app.StringDecoder.decode;

/**
 * 获取手机存储相关信息
 */
public class StorageInfo {

    /**
     * 获取内部存储总大小
     */
    public static long getDataTotalBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both values are held as long, so the product is computed in long and totals above the
        // int range do not overflow.
        return totalBlocks * blockSize;
    }

    /**
     * 文件大小单位换算
     */
    public static String formatSize(long size) {
        // Zero and negative sizes, including the -1 from the external queries, return a fixed
        // decoded string instead of taking log10 of a non-positive number.
        if (size <= 0) {
            return decode(new byte[]{}, new byte[]{});
        }
        final String[] units = new String[]{decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})};
        final String pattern = decode(new byte[]{}, new byte[]{});
        // Integer part of log base 1024 of size; for example 1536 gives about 1.058, so index 1,
        // and 500 gives 0. The five-entry units array limits sizes to below 1024^5 bytes; larger
        // values give index 5 and throw ArrayIndexOutOfBoundsException.
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));
        String unit = units[unitIndex];
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        // Dividing by the same power puts the number in the chosen unit: 1536 / 1024 = 1.5.
        double result = size / Math.pow(1024, unitIndex);
        return decimalFormat.format(result) + unit;
    }

    /**
     * 获取内部存储可用空间大小
     */
    public static long getDataAvailableBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取外部/可移除SD卡可用空间大小
     */
    public static long getExternalAvailableBytes() {
        if (!isExternalStorageAvailable()) {
            // -1 marks unavailable storage, distinct from 0 bytes free.
            return -1;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean isExternalStorageAvailable() {
        // The decoded constant is on the left, so a null state yields false instead of throwing.
        return decode(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState());
    }

    /**
     * 获取外部/可移除SD卡大小
     */
    public static long getExternalTotalBytes() {
        if (!isExternalStorageAvailable()) {
            return -1;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 判断SD卡空间是否足够
     */
    public static boolean isExternalSpaceEnough(long requiredSize) {
        long availableSpace = getExternalAvailableBytes();
        // The > 0 check rejects the -1 value and full storage; the comparison is strict, so
        // requiring exactly 100 bytes of 100 available returns false.
        return availableSpace > 0 && requiredSize < availableSpace;
    }

    /**
     * 获取缓存空间大小
     */
    public static long getDownloadCacheAvailableBytes() {
        // Queries the system download cache partition, not the app's own cache directory.
        File path = Environment.getDownloadCacheDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取剩余存储空间
     */
    public static long getAvailableStorageBytes(Context context) {
        // Unlike getExternalAvailableBytes this never returns -1, because an unavailable external
        // store falls back to internal free space.
        if (isExternalStorageAvailable()) {//外部存储可用
            File path = Environment.getExternalStorageDirectory();
            String sdcard = path.getAbsolutePath();
            StatFs stat = new StatFs(sdcard);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return getInternalAvailableBytes();
        }
    }

    /**
     * 得到手机内部剩余空间
     */
    public static long getInternalAvailableBytes() {
        // Same query as getDataAvailableBytes on the data directory.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
}
