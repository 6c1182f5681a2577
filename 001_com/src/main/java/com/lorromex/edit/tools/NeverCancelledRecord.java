package com.lorromex.edit.tools;

import com.lorromex.editor.CloseWatcher;

 /**
  * Vetoes every close request while registered during a record-more run.
  */
 class NeverCancelledRecord implements CloseWatcher {
	
	/** The task. */
	final RecordTask task;

	/**
	 * Instantiates a new never cancelled record.
	 *
	 * @param task the task
	 */
	 NeverCancelledRecord(RecordTask task) {
		this.task = task;
	}

	/**
	 * allowsClose
	 * 
	 * @see com.lorromex.editor.CloseWatcher#allowsClose()
	 */
	@Override
	public boolean allowsClose() {
		return false;
	}
}
