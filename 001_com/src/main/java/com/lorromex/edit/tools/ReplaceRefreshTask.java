package com.lorromex.edit.tools;

 class ReplaceRefreshTask implements Runnable {
	
	/** The replace. */
	 final Replace replace;

	/**
	 * Instantiates a new replace refresh task.
	 *
	 * @param replace the replace
	 */
	 ReplaceRefreshTask(Replace replace) {
		this.replace = replace;
	}
	

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Popup bounds are recomputed on each run, so the window follows the current layout.
		replace.controlsWindow.setBounds(replace.getPopupBounds());
	}
}
