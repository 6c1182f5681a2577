package com.lorromex.common;

import java.util.Date;

/** Dates as shown to the user (see TimeFormatter). */
public class DateFormatter
{
	public static String format(Date date)
	{
		return TimeFormatter.formatDateTime(date);
	}
}
