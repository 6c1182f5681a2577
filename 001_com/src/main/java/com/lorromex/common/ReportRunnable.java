/*
 * When run, it calls Analytics.reportEvents and does not read the ReportTask it holds.
 */
package com.lorromex.common;

class ReportRunnable implements Runnable {
	final ReportTask task;

	ReportRunnable(ReportTask task) {
		this.task = task;
	}

	public void run() {
		Analytics.reportEvents();
	}
}
