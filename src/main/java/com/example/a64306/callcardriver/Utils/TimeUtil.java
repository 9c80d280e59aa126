/*
 * Two shared static SimpleDateFormat patterns: hours and minutes, and month, day, hours and
 * minutes.
 */
package com.example.a64306.callcardriver.Utils;

import java.text.SimpleDateFormat;

/**
 * DateUtils 用的时间格式：sf2 跟在 今天/明天/昨天 后面，sf3 用于其他相近的日子。
 */
public class TimeUtil {
    public static final SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat sf3 = new SimpleDateFormat("MM-dd HH:mm");
}
