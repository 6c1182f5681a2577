package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The editor's time read-outs: the playback clock and recording lengths. */
class TimeFormatterTest {

	@Test
	void clockShowsMinutesSecondsAndHoursFromAnHourOn() {
		assertEquals("0:00", TimeFormatter.formatClock(0));
		assertEquals("1:05", TimeFormatter.formatClock(65000));
		assertEquals("1:05.43", TimeFormatter.formatClock(65430, true));
		assertEquals("1:02:05", TimeFormatter.formatClock(3725000));
		assertEquals("1:00:00.50", TimeFormatter.formatClock(3600500, true));
		assertEquals("1:00", TimeFormatter.formatClock(59950), "rounds up into the next minute");
		assertEquals("0:01", TimeFormatter.formatClock(1100));
		assertEquals("0:02", TimeFormatter.formatClockCeil(1001));
	}

	@Test
	void durationTextPicksTheUnitByLength() {
		assertEquals("1.50&nbsp;sec", TimeFormatter.formatDuration(1500, false, false));
		assertEquals("2&nbsp;sec", TimeFormatter.formatDuration(2000, false, false));
		assertEquals("1:05&nbsp;min", TimeFormatter.formatDuration(65000, false, false));
		assertEquals("1:02:05.00&nbsp;hours", TimeFormatter.formatDuration(3725000, false, false));
		assertEquals("1:05", TimeFormatter.formatDuration(65000, false, false, true));
	}
}
