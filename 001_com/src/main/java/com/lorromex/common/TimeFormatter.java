/*
 * Turns durations, dates and elapsed times into display strings, using labels kept in static
 * fields. initialize replaces the English defaults with localized strings, so it must run before
 * formatting for translated output. formatClock gives stopwatch-style "m:ss" or "h:mm:ss".
 * formatDuration adds a unit word joined by "&nbsp;" for HTML. formatTimeAgo picks a relative
 * phrase for recent times and falls back to formatDateTime after five hours. Dates use the default
 * locale's SHORT DateFormat.
 */
package com.lorromex.common;

import java.text.DateFormat;
import java.util.Date;

public class TimeFormatter {
	/**
	 * These labels are static and shared by all callers, so initialize replaces them for the whole
	 * process.
	 */
	private static String todayLabel = "Today";
	private static String atWord = "at";
	private static String secWord = "sec";
	private static String secShort = "s";
	private static String hoursWord = "hours";
	private static String hoursShort = "hrs";
	private static String minWord = "min";
	private static String minShort = "m";
	
	private static String nowLabel = "Right now";
	private static String fewSecondsAgo = "Few seconds ago";
	private static String lessThanMinuteAgo = "Less than 1 minute ago";
	private static String minuteAgo = "minute ago";
	private static String minutesAgo = "minutes ago";
	private static String hourAgo = "hour ago";
	private static String hoursAgo = "hours ago";

	private static String yesterdayLabel = "Yesterday";

    /**
     * Each key in the "timehelper.str" group falls back to the field's current value, so missing
     * keys keep their defaults and calling this again does no harm.
     */
    public static void initialize(LocalizedStrings strings) {
    	todayLabel = strings.getStringWithDefault("timehelper.str", "today", todayLabel);
    	yesterdayLabel = strings.getStringWithDefault("timehelper.str", "yesterday", yesterdayLabel);
    	atWord = strings.getStringWithDefault("timehelper.str", "at", atWord);
    	secWord = strings.getStringWithDefault("timehelper.str", "sec", secWord);
    	secShort = strings.getStringWithDefault("timehelper.str", "sec.short", secShort);
    	hoursWord = strings.getStringWithDefault("timehelper.str", "hours", hoursWord);
    	hoursShort = strings.getStringWithDefault("timehelper.str", "hours.short", hoursShort);
    	minWord = strings.getStringWithDefault("timehelper.str", "min", minWord);
    	minShort = strings.getStringWithDefault("timehelper.str", "m", minShort);
    	
    	nowLabel = strings.getStringWithDefault("timehelper.str", "ago.now", nowLabel);
    	fewSecondsAgo = strings.getStringWithDefault("timehelper.str", "ago.fewsec", fewSecondsAgo);
    	lessThanMinuteAgo = strings.getStringWithDefault("timehelper.str", "ago.ltmin", lessThanMinuteAgo);
    	minuteAgo = strings.getStringWithDefault("timehelper.str", "ago.min", minuteAgo);
    	minutesAgo = strings.getStringWithDefault("timehelper.str", "ago.mins", minutesAgo);
    	hourAgo = strings.getStringWithDefault("timehelper.str", "ago.hour", hourAgo);
    	hoursAgo = strings.getStringWithDefault("timehelper.str", "ago.hours", hoursAgo);
    }

    /**
     * @param duration Duration with milliseconds precision
     * @return String in hh:mm:ss or mm:ss format when hours are zero
     */
    public static String formatClock(long duration) {
        return formatClock(duration, false);
    }
    
    public static String formatClockCeil(long duration) {
    	// Rounds up to a whole second: 1001 ms becomes 2 s and prints "0:02", while 1000 ms stays
    	// "0:01".
    	long durationInSeconds = duration / 1000;
    	if (duration % 1000 > 0) {
    		durationInSeconds++;
    	}
    	return formatClock(durationInSeconds * 1000, false);
    }
    
    /**
     * @param duration Duration with milliseconds precision
     * @param fraction Show hundredths of a second as fraction
     * @return String in hh:mm:ss(.nn) or mm:ss(.nn) format when hours are zero
     */
    public static String formatClock(long duration, boolean fraction) {
    	int durationSeconds = (int) duration / 1000;
    	// Without fraction, a remainder over 100 ms rounds the seconds up: 1150 ms prints "0:02",
    	// but 1100 ms prints "0:01".
    	if (!fraction && duration % 1000 > 100) {
            durationSeconds++;
    	}
    	int sec = durationSeconds % 60;
    	int min = durationSeconds / 60;
    	// Hundredths of the remainder: 1234 ms gives frac 23, which prints as "0:01.23" when
    	// fraction is on.
    	int frac = (int) (duration % 1000) / 10;
        // Minutes carry into hours from 60 up: 3725000 ms is 3725 s, or 62 min 5 s, and prints
        // "1:02:05".
        if (min >=  60){
          int hours = min / 60;
          min = min % 60;
          if (!fraction) {
          	return String.format("%d:%02d:%02d", hours, min, sec);
          } else {
          	return String.format("%d:%02d:%02d.%02d", hours, min, sec, frac);
          }
        }
        if (!fraction) {
    		return String.format("%d:%02d", min, sec);
        } else {
    		return String.format("%d:%02d.%02d", min, sec, frac);
        }
    }
    
    
	public static String formatDateTime(Date date) {
		return formatDateTime(date, true);
	}
	
    /**
     * With clockOnly, the short date is replaced by todayLabel or yesterdayLabel on those days,
     * giving "Today at " plus the short time; other days keep the locale's short date.
     */
    public static String formatDateTime(Date date, boolean clockOnly) {
    	Date dateForToday = DateUtils.truncateToDay(date);
    	String strDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		if (clockOnly) {
	    	// The comparison uses the date cut to its day, so any time within today matches.
	    	if (DateUtils.getToday().equals(dateForToday)) {
				strDate = todayLabel;
	    	} else if (DateUtils.getYesterday().equals(dateForToday)) {
	    		strDate = yesterdayLabel;
	    	}
		}
    	String strTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    	return strDate + " " + atWord + " " + strTime;
    }
    
    /**
     * Uses the same day-label logic as formatDateTime but leaves out the time.
     */
    public static String formatDate(Date date, boolean clockOnly) {
    	Date dateForToday = DateUtils.truncateToDay(date);
    	String strDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		if (clockOnly) {
	    	if (DateUtils.getToday().equals(dateForToday)) {
				strDate = todayLabel;
	    	} else if (DateUtils.getYesterday().equals(dateForToday)) {
	    		strDate = yesterdayLabel;
	    	}
		}
    	return strDate;
    }
    
    /** The day of date, with today/yesterday labels when useLabels (see formatDate). */
    public static String formatDay(Date date, boolean useLabels) {
        return formatDate(date, useLabels);
    }

    /** The clock time of date in the short form of the default locale, e.g. "3:45 PM". */
    public static String formatTime(Date date, boolean shortForm) {
        return DateFormat.getTimeInstance(shortForm ? DateFormat.SHORT : DateFormat.MEDIUM).format(date);
    }

    public static String getTodayLabel() {
		return todayLabel;
	}
    
    public static String getYesterdayLabel() {
		return yesterdayLabel;
	}
    
    /* 
     * Formats durations in seconds or smaller units to minutes:seconds(.xx), or hours:minutes:seconds(.xx).
     */
    public static String formatDurationText(long durationMs) {
    	// Swaps the HTML non-breaking space entity for a plain space: "1.50&nbsp;sec" becomes
    	// "1.50 sec".
    	return formatDuration(durationMs, false, true).replace("&nbsp;", " ");
    }
    
    /**
     * Keeps "&nbsp;" so the number and unit don't wrap apart in HTML.
     */
    public static String formatDurationHtml(long durationMs) {
    	return formatDuration(durationMs, false, true);
    }
    
    /**
     * Formats durations in seconds or smaller units to minutes:seconds(.xx), or hours:minutes:seconds(.xx).
     */    
    public static String formatDuration(long durationMs, boolean shortName) {
    	return formatDuration(durationMs, shortName, false);
    }

    public static String formatDuration(long durationMs, boolean shortName, boolean showHundredths) {
    		return formatDuration(durationMs, shortName, showHundredths, false);
    }
    /**
     * shortName uses the short unit with no space ("2s"), and hideName drops the unit. Hundredths
     * still appear when nonzero, even with showHundredths false. For example, 1500 ms gives
     * "1.50&nbsp;sec", 2000 ms gives "2&nbsp;sec" without hundredths, and 65000 ms gives
     * "1:05&nbsp;min".
     */
    public static String formatDuration(long durationMs, boolean shortName, boolean showHundredths, boolean hideName) {
    	String result;
        // For example, 3661000 ms gives sec 1 and min 61, which then split into hours 1 and min 1.
        int sec = ((int) durationMs / 1000) % 60;
        int min = ((int) durationMs / 1000) / 60;
        int frac = (int) (durationMs % 1000) / 10;
        int hours = 0;
        if(min>=60) {
                hours = min / 60;
                min = min %60;
        }
        
        // Under a minute only seconds print, so 2000 ms gives "2&nbsp;sec", or "2s" with
        // shortName.
        if((hours==0) && (min==0)) {
	        	if (frac == 0 && !showHundredths) {
	        		result = String.format("%d%s", sec, hideName ? "" : shortName ? secShort : "&nbsp;" + secWord);
	        	} else {
	        		result = String.format("%d.%02d%s", sec, frac, hideName ? "" : shortName ? secShort : "&nbsp;" + secWord);
	        	}
        
        } else if(hours==0) {
	        	if (frac == 0 && !showHundredths) {
	        		result = String.format("%d:%02d%s", min, sec, hideName ? "" : shortName ? minShort : "&nbsp;" + minWord);
	        	} else {
	        		result = String.format("%d:%02d.%02d%s", min, sec,frac, hideName ? "" : shortName ? minShort : "&nbsp;" + minWord);
	        	}
        
        } else {
	        	// An exact whole hour with hundredths off shows just the count: 3600000 ms gives
	        	// "1&nbsp;hours".
	        	if (min == 0 && sec == 0 && frac == 0 && !showHundredths) {
	        		result = String.format("%d%s", hours, hideName ? "" : shortName ? hoursShort : "&nbsp;" + hoursWord); 
	        	} else {
	        		// An hour value that is not whole always prints the full h:mm:ss.hh, even when
	        		// the hundredths are zero: 3661000 ms gives "1:01:01.00&nbsp;hours".
	        		result = String.format("%d:%02d:%02d.%02d%s", hours,min, sec,frac, hideName ? "" : shortName ? hoursShort : "&nbsp;" + hoursWord);
	        	}
        }
        
        return result;
        
    }
    
    /**
     * Millisecond lengths of a minute, an hour and a second, used for the thresholds in
     * formatTimeAgo.
     */
    private static long minuteMillis = 60 * 1000;
    private static long hourMillis = minuteMillis * 60;
    private static long secondMillis = 1000;
    
    public static String formatTimeAgo(long timeMillis) {
    	// A time in the future makes diffMillis negative, which falls into the "now" case.
    	long diffMillis = System.currentTimeMillis() - timeMillis;
    	
    	// Up to 2000 ms counts as now; anything else under a minute gives fewSecondsAgo.
    	if (diffMillis <= secondMillis * 2) {
        	return nowLabel;
        	
    	} else if (diffMillis < minuteMillis) {
    		return fewSecondsAgo;
    		
    	} else if (diffMillis < minuteMillis) {
    		return lessThanMinuteAgo;

		} else if (diffMillis < hourMillis) {
			// Whole minutes, truncated: 150000 ms is 2 minutes and gives "2 minutes ago" through
			// formatCountLabel; exactly one minute uses the singular label.
			int min = (int) (diffMillis / minuteMillis);
			if (diffMillis / minuteMillis == 1) {
				return formatCountLabel(1, minuteAgo);
			} else {
				return formatCountLabel(min, minutesAgo);
			}

		} else if (diffMillis < hourMillis * 5) {
			// Whole hours from 1 to 4, since five hours or more goes to the full date.
			int hours = (int) (diffMillis / hourMillis);
			if (diffMillis / hourMillis == 1) {
				return formatCountLabel(1, hourAgo);
			} else {
				return formatCountLabel(hours, hoursAgo);
			}
		} else {
    		// Times five hours old or older show the date and time, with today or yesterday labels
    		// where they apply.
    		return formatDateTime(new Date(timeMillis));
		}
    }
    
    /**
     * A label containing "%d" gets the number placed by String.format, so "%d min ago" with 3
     * gives "3 min ago". Otherwise the number and a space go in front, as in "3 minutes ago".
     */
    public static String formatCountLabel(int num, String labelText) {
    	if (!labelText.contains("%d")) {
    		return num + " " + labelText;
    	}
    	return String.format(labelText, num);
    }
}
