package com.lorromex.edit.tools;

 class FreezeAtEndToggleTask implements Runnable {
	
	/** The freeze. */
	 final Freeze freeze;

	/**
	 * Instantiates a new freeze toggle task2.
	 *
	 * @param freeze the freeze
	 */
	 FreezeAtEndToggleTask(Freeze freeze) {
		this.freeze = freeze;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Saving follows whether the freeze now differs.
		freeze.freezeAtEnd = !freeze.freezeAtEnd;
		freeze.editContext.setEditable(freeze.isModified());
	}
}
