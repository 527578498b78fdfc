/*
 * Converts a Calendar into a compact timestamp string or into the RTSP client's ABS_TIME fields.
 */
package com.welvaren.cctv.business.util;

import com.hik.RtspClient.ABS_TIME;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @desc  时间戳格式化工具类
 */

public class TimeUtils {
	
	/**
	 * @desc  格式化为 yyyyMMddTHHmmssZ 形式的时间戳
	 * @param calendar
	 */
	public static String format(Calendar calendar) {
		// Comma and period are formatted and then swapped for T and Z, since an unquoted T is not
		// a legal pattern letter and Z means time zone, giving 8 digits, T, 6 digits, Z.
		String ret = (new SimpleDateFormat("yyyyMMdd,HHmmss.")).format(calendar.getTime());
		ret = ret.replace(',', 'T');
		ret = ret.replace('.', 'Z');
		return ret;
	}

	public static ABS_TIME toAbsTime(Calendar calendar) {
		ABS_TIME time = new ABS_TIME();
		time.setYear(calendar.get(Calendar.YEAR));
		// Calendar months count from 0, so 1 is added.
		time.setMonth(calendar.get(Calendar.MONTH) + 1);
		time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinute(calendar.get(Calendar.MINUTE));
		time.setSecond(calendar.get(Calendar.SECOND));

		return time;
	}
}
