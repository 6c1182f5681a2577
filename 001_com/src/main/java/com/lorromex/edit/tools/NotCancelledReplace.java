package com.lorromex.edit.tools;

import com.lorromex.editor.CloseWatcher;

 /**
  * Vetoes every close request. The replace task removes it from CloseManager when it ends.
  */
 class NotCancelledReplace implements CloseWatcher {
	
	/** The task. */
	final ReplaceAudioTask task;

	/**
	 * Instantiates a new not cancelled replace.
	 *
	 * @param task the task
	 */
	 NotCancelledReplace(ReplaceAudioTask task) {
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
