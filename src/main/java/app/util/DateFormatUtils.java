/*
 * Turns epoch timestamps into strings with SimpleDateFormat patterns obtained from
 * StringDecoder.decode. formatDate, formatDateTime, formatDateTimeShort and formatDay share one
 * step: a value below 10000000000 is taken as seconds and multiplied by 1000 before formatting.
 * formatSmartTime instead takes milliseconds as given and picks one of two patterns by comparing
 * the time with the start of the current year. Each call builds its own formatter, so no formatter
 * state is shared between calls.
 */
package app.util;

import app.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateFormatUtils {

    /**
     * 把毫秒 转换为 日期格式
     */
    public static String formatDate (Long time){

        // Values under 10000000000 are read as seconds, so 1700000000 becomes 1700000000000 ms; a
        // millisecond value under that bound, about 115 days after the epoch, is also multiplied.
        // A null argument fails when it is unboxed here.
        if(time < 10000000000L){// 不是毫秒，自动转成毫秒
            time = time * 1000;
        }

        // The formatter is created with default settings and then given the decoded pattern, so it
        // uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(StringDecoder.decode(new byte[]{},new byte[]{}));

        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 把毫秒 转换为 时间格式
     */
    public static String formatDateTime (Long time){

        if(time < 10000000000L){// 不是毫秒，自动转成毫秒
            time = time * 1000;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

        simpleDateFormat.applyPattern(StringDecoder.decode(new byte[]{},new byte[]{}));

        return simpleDateFormat.format(new Date(time));
    }

    public static String formatSmartTime(long time) {
        SimpleDateFormat dfDate = new SimpleDateFormat(StringDecoder.decode(new byte[]{},new byte[]{}));
        SimpleDateFormat dfYear = null;
        try {
            Date d = new Date(time);
            Calendar c = Calendar.getInstance();
            // Month 0, day 1 and 00:00:00 of the current year form the cutoff between the two
            // patterns.
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DATE, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            // Times after the cutoff use the current-year pattern, and earlier times use the other
            // pattern.
            if (d.after(c.getTime())) {
                // 今年的日期
                dfYear = new SimpleDateFormat(StringDecoder.decode(new byte[]{},new byte[]{}));
            } else {
                // 之前的日期
                dfYear = new SimpleDateFormat(StringDecoder.decode(new byte[]{},new byte[]{}));
            }
            return dfYear.format(d);
        } catch (Exception e) {
        }
        // Reached only when formatting throws; the exception is discarded and the caller gets an
        // empty string.
        return "";
    }

    /**
     * 把毫秒 转换为 时间格式
     */
    public static String formatDateTimeShort (Long time){

        if(time < 10000000000L){// 不是毫秒，自动转成毫秒
            time = time * 1000;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

        simpleDateFormat.applyPattern(StringDecoder.decode(new byte[]{},new byte[]{}));

        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 把毫秒 转换为 日期格式
     */
    public static String formatDay (Long time){

        if(time < 10000000000L){// 不是毫秒，自动转成毫秒
            time = time * 1000;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

        simpleDateFormat.applyPattern(StringDecoder.decode(new byte[]{},new byte[]{}));

        return simpleDateFormat.format(new Date(time));
    }
}
