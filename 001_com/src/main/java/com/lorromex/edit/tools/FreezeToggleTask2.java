package com.lorromex.edit.tools;

 class FreezeToggleTask2 implements Runnable {
	
	/** The freeze. */
	 final Freeze freeze;

	/**
	 * Instantiates a new freeze toggle task2.
	 *
	 * @param freeze the freeze
	 */
	 FreezeToggleTask2(Freeze freeze) {
		this.freeze = freeze;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The frozen time is recomputed only while the popup is open.
		freeze.freezeAtEnd = !freeze.freezeAtEnd;
		if (freeze.popup != null) {
			freeze.editController.convertTime(Freeze.computeFrozenTime(freeze,
					freeze.selection));
		}
	}
}
