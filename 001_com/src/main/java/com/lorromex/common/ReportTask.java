/*
 * A timer callback that hands reporting to Analytics.executor, so reports run on the same thread
 * as event writes.
 */
package com.lorromex.common;

import java.util.TimerTask;

final class ReportTask extends TimerTask {
	public void run() {
		Analytics.executor.submit(new ReportRunnable(this));
	}
}
