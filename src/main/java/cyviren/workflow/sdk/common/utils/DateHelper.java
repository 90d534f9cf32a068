/*
 * Formats dates as text with SimpleDateFormat in the default time zone and locale, either for a
 * given date or for the current moment in fixed patterns such as yyyy-MM-dd HH:mm:ss.
 */
package cyviren.workflow.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间助手类
 */
public class DateHelper {

    /**
     * 将时间格式化
     */
    public static String format(String formatStr,Date date) {
        // A new formatter is made on each call because SimpleDateFormat instances must not be
        // shared across threads; an invalid pattern throws IllegalArgumentException here.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    public static String formatNow(String formatStr) {
        return format(formatStr,new Date());
    }

    public static String formatSimpleDateTimeNow() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatSimpleDateNow() {
        return formatNow("yyyy-MM-dd");
    }

    public static String formatSimpleTimeNow() {
        return formatNow("HH:mm:ss");
    }

    public static String formatSimpleDateNowForUpload() {
        return formatNow("yyyyMMdd");
    }



}
