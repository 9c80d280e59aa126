/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a label relative to the current day. Today,
 * tomorrow and yesterday get a word plus a short time, other nearby days get a TimeUtil pattern,
 * and older dates get the full timestamp.
 */
package com.example.a64306.callcardriver.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static void main(String[] args) throws ParseException {
		System.out.println(format("2018-05-23 11:19:37"));

	}

	public static String format(String str) throws ParseException {
		long time=dateToStamp(str);
		long now = System.currentTimeMillis();
		Date nowDate = new Date(now);
		// This is today's midnight, found by subtracting the hours, minutes and seconds already
		// elapsed; e.g. at 11:19:37 that is 40,777 s.
		long todayStartLong = now - (((nowDate.getHours() * 60 * 60 + nowDate.getMinutes() * 60 + nowDate.getSeconds()))* 1000);
		if (time >= todayStartLong) {//今天及以后
			// Counts whole days past today's midnight, so 0 is today and 1 is tomorrow.
			long interval = (time - todayStartLong)/1000/60/60/24;
			if (interval == 0) {//今天
				return "今天 "+TimeUtil.sf2.format(time);
			} else if (interval == 1) {//明天
				return "明天 "+TimeUtil.sf2.format(time);
			} else {
				return TimeUtil.sf3.format(time);
			}
		} else {
			long yesterdayStartLong = todayStartLong-24*60*60* 1000;
			if (time >= yesterdayStartLong) {
				return "昨天 "+TimeUtil.sf2.format(time);
			} else if(time >= yesterdayStartLong - 24*60*60* 1000) {
				return TimeUtil.sf3.format(time);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return sdf.format(new Date(time));
			}
		}
	}
	public static long dateToStamp(String s) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = simpleDateFormat.parse(s);
		return date.getTime();
	}
}
