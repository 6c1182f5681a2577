/*
 * Captures physical RAM and the JVM's heap and non-heap usage from the management beans, derives
 * usage ratios, and prebuilds a one-line and a multi-line text report on each snapshot.
 * dumpMemoryReport takes one snapshot, requests a garbage collection, takes a second, and logs the
 * drop between them as memory reclaimed. The size helpers round byte counts to whole megabytes or
 * gigabytes for display.
 */
package com.lorromex.common;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

/**
 * A small class of interest which allows to inspect the memory usage of the app
 * at a certain moment.
 */
public class MemoryStats {
	/**
	 * True when the os.arch property contains "64"; a missing property falls back to "x86" and so
	 * counts as 32-bit.
	 */
	private boolean is64Bit;
	public long totalPhysicalMemory;
    public long nonHeapInit;
    public long nonHeapUsed;
    public long nonHeapCommitted;
    public long nonHeapMax;
    public double nonHeapUsageRatio;
    public long heapInit;
    public long heapUsed;
    public long heapCommitted;
    public long heapMax;
	public double heapUsageRatio;
	public String shortReport;
	public String fullReport;

	/**
	 * Any exception raised while capturing or formatting is logged, not thrown to the caller.
	 */
	public static void dumpMemoryReport() {
		try {
			MemoryStats before = MemoryStats.capture();
			// The JVM total is heap used plus non-heap used, not committed or max sizes.
			long jvmBeforeMemory = before.heapUsed + before.nonHeapUsed;

			System.gc();
			MemoryStats after = MemoryStats.capture();

			long jvmAfterMemory = after.heapUsed + after.nonHeapUsed;
			// Clamped at zero because System.gc is only a request and usage can grow between the
			// two snapshots, which would otherwise give a negative figure.
			long memoryReclaimed = Math.max(0L, jvmBeforeMemory - jvmAfterMemory);

			AppLog.infof("Memory report:%n" +
			"    Heap and non-heap RAM in use right now by the entire JVM " +
				"BEFORE a garbage collection:  %,d bytes (~%,d MB, ~%d GB)%n" +
			"    App's JVM memory usage:%n%s%n" +
			"    Heap and non-heap RAM in use right now by the entire JVM " +
				"AFTER a garbage collection:  %,d bytes (~%,d MB, ~%d GB)%n" +
			"    Garbage collection reclaimed:  %,d bytes (~%,d MB, ~%d GB)",
			jvmBeforeMemory,
			MemoryStats.toMegabytes(jvmBeforeMemory),
			MemoryStats.toGigabytes(jvmBeforeMemory),
			Strings.indent(8, before.fullReport),
			jvmAfterMemory,
			MemoryStats.toMegabytes(jvmAfterMemory),
			MemoryStats.toGigabytes(jvmAfterMemory),
			memoryReclaimed,
			MemoryStats.toMegabytes(memoryReclaimed),
			MemoryStats.toGigabytes(memoryReclaimed));
		} catch (Exception e) {
			AppLog.error("Failed while dumping memory report", e);
		}
	}
	public static MemoryStats capture() {

		MemoryStats stats = new MemoryStats();

		// Let's first see if they're running a 32-bit JVM, because that puts a
		// major limitation on the memory usage of that JVM instance.
		stats.is64Bit = System.getProperties()
			.getProperty("os.arch", "x86")
			.toLowerCase()
			.contains("64");

		// How much RAM they really have in their computer.
		OperatingSystemMXBean sunBean = (OperatingSystemMXBean)
			ManagementFactory.getOperatingSystemMXBean();

		// The cast to the com.sun.management bean is what gives access to total physical memory; a
		// runtime whose bean is not of that type fails here with ClassCastException.
		stats.totalPhysicalMemory = sunBean.getTotalPhysicalMemorySize();

		// Now for the amount of heap that this JVM Instance has available.
        MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();

		// Non-heap first
        MemoryUsage nonHeapUsage = memoryBean.getNonHeapMemoryUsage();
        stats.nonHeapInit = nonHeapUsage.getInit();
		// getInit reports -1 when the initial size is undefined; zero is stored instead so the
		// figure stays non-negative.
		if (-1L == stats.nonHeapInit) stats.nonHeapInit = 0;
        stats.nonHeapUsed = nonHeapUsage.getUsed();
        stats.nonHeapCommitted = nonHeapUsage.getCommitted();
		stats.nonHeapMax = nonHeapUsage.getMax();
		// getMax reports -1 when there is no defined limit, so committed is used as the ratio's
		// denominator, e.g. 40 MB used of 50 MB committed gives 0.8.
		if (-1L == stats.nonHeapMax) stats.nonHeapMax = stats.nonHeapCommitted;
		stats.nonHeapUsageRatio = ((double) stats.nonHeapUsed /
			(double) stats.nonHeapMax);

		// Heap
        MemoryUsage heapUsage = memoryBean.getHeapMemoryUsage();
        stats.heapInit = heapUsage.getInit();
		if (-1L == stats.heapInit) stats.heapInit = 0;
        stats.heapUsed = heapUsage.getUsed();
        stats.heapCommitted = heapUsage.getCommitted();
		stats.heapMax = heapUsage.getMax();
		if (-1L == stats.heapMax) stats.heapMax = stats.heapCommitted;
		stats.heapUsageRatio = ((double) stats.heapUsed /
			(double) stats.heapMax);

		// A single line report and a multi-line report
		stats.shortReport = formatReport(stats, false);
		stats.fullReport = formatReport(stats, true);

		return stats;
	}
	private static String formatReport(MemoryStats stats, boolean fullReport) {

		String lineSeparator = System.lineSeparator();
		// The short report joins items with two spaces on one line; the full report puts each on
		// its own line and also ends with a separator.
		if (!fullReport) lineSeparator = "  ";

		// Running a 32-bit JVM on Windows gives it a 2 GB memory limit.
		String moreInfo = "";
		if (PlatformUtils.isWindows() && stats.is32Bit()) {
			moreInfo = "(2 GB limit since Windows 32-bit JVM is detected)";
		}

		// Percentages are truncated by the int cast, so a ratio of 0.876 prints as 87%.
		return String.format(
			"Physical RAM in Computer %,d MB (~%,d GB) %s%s" +
			"Non-Heap Used %d%% %,d MB (~%,d GB)%s" +
			"Non-Heap Committed %,d MB (~%,d GB)%s" +
			"Non-Heap Max %,d MB (~%, d GB)%s" +
			"Heap Used %d%% %,d MB (~%,d GB)%s" +
			"Heap Committed %,d MB (~%,d GB)%s" +
			"Heap Max %,d MB (~%,d GB)%s",
			toMegabytes(stats.totalPhysicalMemory), toGigabytes(stats.totalPhysicalMemory), moreInfo, lineSeparator,
			(int) (stats.nonHeapUsageRatio * 100), toMegabytes(stats.nonHeapUsed), toGigabytes(stats.nonHeapUsed), lineSeparator,
			toMegabytes(stats.nonHeapCommitted), toGigabytes(stats.nonHeapCommitted), lineSeparator,
			toMegabytes(stats.nonHeapMax), toGigabytes(stats.nonHeapMax), lineSeparator,
			(int) (stats.heapUsageRatio * 100), toMegabytes(stats.heapUsed), toGigabytes(stats.heapUsed), lineSeparator,
			toMegabytes(stats.heapCommitted), toGigabytes(stats.heapCommitted), lineSeparator,
			toMegabytes(stats.heapMax), toGigabytes(stats.heapMax),
			fullReport ? lineSeparator : "");
	}
	public static int toGigabytes(long bytes) {
		// Rounds to the nearest gigabyte, so 1,610,612,736 bytes (1.5 GB) shows as 2 and anything
		// under 512 MB shows as 0.
		return (int) Math.round(bytes / 1024.0 / 1024.0 / 1024.0);
	}
	public static int toMegabytes(long bytes) {
		// Rounds to the nearest megabyte, e.g. 1,572,864 bytes (1.5 MB) shows as 2.
		return (int) Math.round(bytes / 1024.0 / 1024.0);
	}
	public boolean is32Bit() {
		return !is64Bit;
	}
}
