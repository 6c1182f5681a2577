package com.lorromex.edit.tools;

class AlreadyRecordingCallback implements Runnable {
	
	/** The notice. */
	final AlreadyRecordingNotice notice;

	/**
	 * Instantiates a new already recording callback.
	 *
	 * @param notice the notice
	 */
	AlreadyRecordingCallback(AlreadyRecordingNotice notice) {
		this.notice = notice;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// finished is still false here, since recording never started.
		notice.task.callback.onResult(notice.task.finished);
	}
}
