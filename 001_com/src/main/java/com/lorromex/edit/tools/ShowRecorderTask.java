package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;

 class ShowRecorderTask implements Runnable {
	
	/** The showing. */
	 final RecorderShowingTask showing;

	/**
	 * Instantiates a new show recorder task.
	 *
	 * @param showing the showing
	 */
	 ShowRecorderTask(RecorderShowingTask showing) {
		this.showing = showing;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// RecordFinishTask clears this flag once recording returns.
		AppContext.setBusy(true);
	}
}
