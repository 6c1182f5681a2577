/*
 * Runnable queued by the style listener's reset path that switches the overlay base's edit control
 * into the style chooser state.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.OverlayEditControl;

class ChooseStyleTask implements Runnable {

	final StyleChangeListener listener;

	ChooseStyleTask(StyleChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Change state to style selector..
		listener.overlayBase.getEditControl().setControlsState(OverlayEditControl.ControlsState.choose_style, null);
	}

}
