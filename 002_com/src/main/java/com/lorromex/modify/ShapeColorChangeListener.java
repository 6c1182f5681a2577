/*
 * On each chooser change, sets the new color on both the width panel and the overlay, then
 * re-renders the overlay's drawing. The off-screen image is rebuilt only after that, so the
 * repaint shows the new color.
 */
package com.lorromex.modify;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ShapeColorChangeListener implements ChangeListener {
	final WidthSliderPanel colorTarget;
	final JColorChooser chooser;
	final Overlay overlay;
	final OverlayEditor editor;

	ShapeColorChangeListener(OverlayEditor editor, WidthSliderPanel target, JColorChooser source, final Overlay overlay) {
		this.editor = editor;
		this.colorTarget = target;
		this.chooser = source;
		this.overlay = overlay;
	}

	public void stateChanged(ChangeEvent arg0) {
		this.colorTarget.setColor(this.chooser.getColor());
		this.overlay.setColor(this.chooser.getColor());
		this.overlay.renderDrawing();
		this.editor.imageContainer.updateOffscreen();
		this.editor.imageContainer.repaint();
	}
}
