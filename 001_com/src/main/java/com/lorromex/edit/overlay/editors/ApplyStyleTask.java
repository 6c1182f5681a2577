/*
 * Builds a style from the listener's current overlay and registers it with the style service. It
 * then sets the overlay instance's style id to that style's getTime value, and switches the edit
 * control to style editing when an overlay base and control exist.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.overlay.OverlayStyle;

class ApplyStyleTask implements Runnable {

	final StyleChangeListener listener;

	ApplyStyleTask(StyleChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		OverlayStyle style = OverlayStyle.fromOverlay(listener.current);
		listener.context.getStyleService().addStyle(style);
		listener.current.getInstance().setOverlayStyleId(style.getTime());
		OverlayEditControl editControl = listener.overlayBase == null ? null : listener.overlayBase.getEditControl();
		if (editControl != null) {
			editControl.setControlsState(OverlayEditControl.ControlsState.edit_style, null);
		}
	}
}
