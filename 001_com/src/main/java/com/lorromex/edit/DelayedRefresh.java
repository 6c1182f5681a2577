/*
 * Runnable that CompletionTask schedules after 700 ms; it only hides the alert panel.
 */
package com.lorromex.edit;

import com.lorromex.editor.Alerts;

class DelayedRefresh implements Runnable {
	
	final CompletionTask task;
	
	DelayedRefresh(CompletionTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		Alerts.hidePanel();
	}
}
