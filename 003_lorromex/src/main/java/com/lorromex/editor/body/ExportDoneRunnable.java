/*
 * When run, closes the editor through CloseManager with prompting enabled; ExportTask queues it
 * after a successful export.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;

class ExportDoneRunnable implements Runnable {
	final ExportTask task;
	
	ExportDoneRunnable(ExportTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		
		boolean prompt = true;

		CloseManager.close(prompt);
	}
}
