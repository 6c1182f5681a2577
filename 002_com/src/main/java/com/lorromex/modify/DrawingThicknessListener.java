/*
 * On each action event, sets the width slider panel to the drawing's current thickness, so the
 * panel shows the value stored on that drawing.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawingThicknessListener implements ActionListener {
	final WidthSliderPanel target;
	final Overlay.Drawing drawing;
	final OverlayEditor editor;

	DrawingThicknessListener(OverlayEditor editor, WidthSliderPanel target2,
			final Overlay.Drawing drawing) {
		this.editor = editor;
		this.target = target2;
		this.drawing = drawing;
	}

	public void actionPerformed(ActionEvent arg0) {
			this.target.setWidth(this.drawing.thickness);
	}
}
