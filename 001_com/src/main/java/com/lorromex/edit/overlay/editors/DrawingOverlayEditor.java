/*
 * Edits a drawing overlay: selection draws only the overlay outline with no handles, the cursor
 * stays the default everywhere, and resize requests are ignored.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.DrawingOverlay;
import com.lorromex.edit.value.type.DrawingValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

public class DrawingOverlayEditor extends AbstractOverlayEditor {

	public DrawingOverlayEditor(DrawingOverlay overlay) {
		super(overlay);
	}

	@Override
	public EditValueType[] getValueTypes() {
		// Every DrawingValueType constant is offered, in declaration order, so adding a constant
		// there makes it editable here too.
		return DrawingValueType.values();
	}

	@Override
	public void drawSelection(Graphics2D canvas, OverlayViewport container) {
		//only the overlay, no handles
		drawOverlay(canvas, container);
	}

	@Override
	public Cursor getCursor(Point point, OverlayViewport container) {
		//there are no handles on the path
		return Cursor.getDefaultCursor();
	}

	@Override
	public void resize(Point point, int size, int percentage, boolean perpendicular) {
		//freeform drawings can't be resized
	}
}
