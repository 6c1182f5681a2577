package com.lorromex.edit.tools;

import com.lorromex.common.ProgressListener;

import java.awt.EventQueue;

/**
 * Forwards loader progress to the event thread. A negative percent signals failure.
 */
class ProgressUpdater implements ProgressListener {
	/** The owner. */
	final PasteLoadTask owner;

	/**
	 * Instantiates a new progress updater.
	 *
	 * @param owner the owner
	 */
	ProgressUpdater(PasteLoadTask owner) {
		this.owner = owner;
	}

	/**
	 * onProgress
	 * 
	 * @see com.lorromex.common.ProgressListener#onProgress(int)
	 */
	@Override
	public void onProgress(int percent) {
		if (percent < 0) {
			// Set before the text update is queued.
			owner.progressClosed = true;
		}
		// Swing state may only change on the event thread.
		EventQueue.invokeLater(new ProgressTextTask(this, percent));
	}
}
