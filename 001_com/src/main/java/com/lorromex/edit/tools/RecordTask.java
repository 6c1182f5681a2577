package com.lorromex.edit.tools;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.edit.EditController;
import com.lorromex.modify.RecordMoreAction;

import java.awt.EventQueue;

/**
 * Records extra footage into the named file, then reports on the event thread. finished stays
 * false if recording fails.
 */
class RecordTask implements Runnable {
	
	/** The callback. */
	final ResultCallback callback;

	/** The file name. */
	final String fileName;

	/** The editor. */
	final EditController editor;

	/** The owner. */
	final RecMore owner;

	/** The finished. */
	boolean finished;

	/**
	 * Instantiates a new record task.
	 *
	 * @param owner the owner
	 * @param callback the callback
	 * @param insertName the insert name
	 * @param editor the editor
	 */
	RecordTask(RecMore owner, ResultCallback callback, String insertName,
			EditController editor) {
		this.owner = owner;
		this.callback = callback;
		fileName = insertName;
		this.editor = editor;
		finished = false;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Only one capture may run at a time. The user is told, and the callback then gets
		// finished, still false.
		if (CaptureSession.isRunning()) {
			EventQueue.invokeLater(new AlreadyRecordingNotice(this));
			return;
		}

		// prevent closing the wrapper during insert modal
		CloseWatcher neverVetoes = new NeverCancelledRecord(this);
		// The watcher vetoes closing while recordMore blocks. It is removed afterwards even if
		// recording throws, since the catch swallows the exception.
		try {
			CloseManager.addCloseWatcher(neverVetoes);
			finished = RecordMoreAction.recordMore(owner.editController
					.getSelections().getTmpDir(), 
					fileName,
					editor.getVideoSize(), 10,
					86400000L, new ScreencastFrameDisplay(), new RecorderShowingTask(this));
		} catch (Exception ex) {
			Logger3.error("Failed to recmore.", ex);
		}
		CloseManager.removeCloseWatcher(neverVetoes);
		// Queued on every path, so the callback, the blocking alert and the busy flag are always
		// reset.
		EventQueue.invokeLater(new RecordFinishTask(this));
	}
}
