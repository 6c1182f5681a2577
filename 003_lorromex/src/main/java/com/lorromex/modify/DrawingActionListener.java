/*
 * On an action it clears the editor's template and stores a new Drawing built from the overlay's
 * drawing under "drawing". The put must come before commit so the committed properties include it.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawingActionListener implements ActionListener {
	final Overlay overlay;
	final OverlayEditor editor;

	DrawingActionListener(OverlayEditor editor, Overlay overlay) {
		this.editor = editor;
		this.overlay = overlay;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		editor.template = null;

		editor.properties.put("drawing",
				new Overlay.Drawing(overlay.drawing));

		editor.properties.commit();
	}
}
