/*
 * Forwards only changed progress values to the Swing event thread, where ProgressUpdateTask writes
 * them into the owner's progress view.
 */
package com.lorromex.edit;

import com.lorromex.common.ProgressListener;

import java.awt.EventQueue;

class ProgressReporter implements ProgressListener {

	final BlockForWorkTask owner;
	int progress;
	
	ProgressReporter(BlockForWorkTask owner) {
		this.owner = owner;
		// Starts outside the reported range, so a first report of 0 is not dropped as a duplicate.
		this.progress = -1;
	}
	
	@Override
	public void onProgress(int progress) {
		if (this.progress == progress) {
			return;
		}
		this.progress = progress;
		EventQueue.invokeLater(new ProgressUpdateTask(this, progress));
	}
}
