/*
 * Event-thread step that shows one progress value as a percentage capped at 100, e.g. 130 shows
 * "100%", then refreshes and revalidates the owner's panel.
 */
package com.lorromex.edit;

class ProgressUpdateTask implements Runnable {
	
	final int value;
	final ProgressReporter reporter;
	
	ProgressUpdateTask(ProgressReporter reporter, int value) {
		this.reporter = reporter;
		this.value = value;
	}
	
	@Override
	public void run() {
		
		reporter.owner.progressView.getReplacements().put("PROGRESS", String.valueOf(Math.min(value, 100) + "%"));
		reporter.owner.progressView.refresh();
		reporter.owner.panel.revalidate();
	}
}
