/*
 * Sets the caret once focus has been granted; -1 leaves the caret where it is.
 */
package com.lorromex.captions;

class CaretApplier implements Runnable {
	final CaretPlacer placer;

	CaretApplier(CaretPlacer placer) {
		this.placer = placer;
	}
	
	public void run() {
		if (placer.pos != -1)
			placer.editor.textArea.setCaretPosition(placer.pos);
	}
}
