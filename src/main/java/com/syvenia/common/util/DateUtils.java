/*
 * Formats how long ago a local-time "yyyy-MM-dd HH:mm:ss" string was, as a whole count of the
 * largest fitting unit followed by a localized unit word.
 */
package com.syvenia.common.util;

import android.content.Context;

import com.syvenia.vsocial.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	public static String stringFromDate(String time,Context context){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone timeZone = TimeZone.getDefault();
		format.setTimeZone(timeZone);
		long seconds = 0;
		try {
			Date now = new Date(System.currentTimeMillis());
			Date then = format.parse(time);
			seconds = (now.getTime() - then.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String r;
		// Integer division picks the unit: 90000 s gives 90000/3600 = 25, not under 1, then
		// 90000/86400 = 1, so the label is 1 day; a month counts as 30 days and a year as 360.
		if (seconds / 3600 < 1) {
			r = seconds / 60 + " "+context.getResources().getString(R.string.minutes);
		} else if (seconds / (3600 * 24) < 1) {
			r = seconds / 3600+ " "+context.getResources().getString(R.string.hours);
		} else if (seconds / ((3600 * 24) * 30) < 1) {
			r = seconds / (3600 * 24)+ " "+context.getResources().getString(R.string.days);
		} else if (seconds / ((3600 * 24 * 30) * 12) < 1) {
			r = seconds / ((3600 * 24) * 30)+ " "+context.getResources().getString(R.string.months);
		} else {
			r = seconds / ((3600 * 24 * 30) * 12)+ " "+context.getResources().getString(R.string.years);
		}
		
		return r;
	}
}
