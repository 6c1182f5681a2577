package com.lorromex.common;

import java.util.Date;

/** TimeFormatter under the names this part's callers use. */
public class TimeFormat extends TimeFormatter
{
	/** A time as a clock, e.g. 65000 gives "1:05". */
	public static String format(long ms)
	{
		return formatClock(ms);
	}

	/** A date with "Today"/"Yesterday" for those days, and its time. */
	public static String format(Date date)
	{
		return formatDateTime(date);
	}

	public static String formatDate(Date date)
	{
		return formatDate(date, true);
	}

	public static String formatDuration(long ms)
	{
		return formatDurationText(ms);
	}

	public static String formatDuration(long ms, boolean shortName)
	{
		return formatDuration(ms, shortName, false);
	}

	public static String formatTime(long ms)
	{
		return format(ms);
	}
}
