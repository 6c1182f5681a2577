/*
 * Subtracts two timestamps and rescales the result. diffMillis returns the raw difference,
 * diffSeconds divides by 1000 and rounds, diffScaledSeconds divides that by 1000 again, and
 * diffSecondsPrecise divides by 1e9. For example, diffSeconds(0, 2500) gives Math.round(2.5),
 * which is 3.
 */
package com.lorromex.common;

public class TimeDiff {
	public static long diffMillis(long fromNanos, long toNanos) {
		return toNanos - fromNanos;
	}
	public static long diffSeconds(long fromNanos, long toNanos) {
		return Math.round(diffMillis(fromNanos, toNanos) / 1000D);
	}
	public static long diffScaledSeconds(long fromMillis, long toMillis) {
		return Math.round(diffSeconds(fromMillis, toMillis) / 1000D);
	}
	public static double diffSecondsPrecise(long fromNanos, long toNanos) {
		// nanoseconds to seconds
		return (diffMillis(fromNanos, toNanos) / 1000000000D);
	}
}
