package com.lorromex.common;

import java.util.Calendar;
import java.util.Date;

/** Days, weeks and months in the default time zone. */
public class DateUtils
{
	/** Midnight at the start of the day of date. */
	public static Date startOfDay(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date truncateToDay(Date date) { return startOfDay(date); }
	public static Date normalize(Date date) { return startOfDay(date); }
	public static Date toDate(Date date) { return startOfDay(date); }

	public static Date startOfDay(long time)
	{
		return startOfDay(new Date(time));
	}

	public static Date getToday()
	{
		return startOfDay(new Date());
	}

	public static Date getYesterday()
	{
		return daysFromToday(-1);
	}

	private static Date daysFromToday(int days)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(getToday());
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** Midnight at the start of this week (its first day as the locale counts). */
	public static Date getStartOfWeek()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(getToday());
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		if (c.getTime().after(getToday()))
			c.add(Calendar.WEEK_OF_YEAR, -1);
		return c.getTime();
	}

	public static Date getStartOfLastWeek()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(getStartOfWeek());
		c.add(Calendar.WEEK_OF_YEAR, -1);
		return c.getTime();
	}

	public static Date getStartOfMonth()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(getToday());
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static boolean isToday(Date date)
	{
		return getToday().equals(startOfDay(date));
	}

	public static boolean isYesterday(Date date)
	{
		return getYesterday().equals(startOfDay(date));
	}

	public static boolean isToday(long time) { return isToday(new Date(time)); }
	public static boolean isYesterday(long time) { return isYesterday(new Date(time)); }
}
