/*
 * Applies the canvas size chosen in the size control when its button is clicked. A zero width or
 * height is ignored. If the body resizes the canvas, the shot overlay is reset, the menu is hidden
 * and an undo point is added. Either way, the editor and undo state are refreshed and the tool
 * state is cleared later.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ButtonActionListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.editor.gui.CanvasSizeControl;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;

class ResizeCanvasListener implements ButtonActionListener {
	final CanvasSizeControl sizePanel;
	final Edit2ShotBody body;

	ResizeCanvasListener(Edit2ShotBody body, CanvasSizeControl sizePanel) {
		this.body = body;
		this.sizePanel = sizePanel;
	}

	@Override
	public void onActivate(EditButton button) {
		Dimension dimension = sizePanel.getSelectedSize();
		if (dimension.width == 0 || dimension.height == 0) {
			return;
		}

		boolean success = body.setCanvasSize(dimension);
		if (success) {
			// The shot is reset to cover the whole new canvas from the origin, and only after a
			// successful resize.
			HandleOverlay region = body.getShotOverlay();
			region.setPosition(new Point(0, 0));
			region.setSize(dimension);
			((OverlayedSelection) body.overlaySelections.get(1)).saveTo(body.selections);

			body.canvasSizeMenu.hideMenu();
			
			body.selections.addUndoPoint(new ModSelections.UndoPoint("videoresize", body.editStartTime).setExpandedSidePanel(true));
			body.scheduleRefresh();
			body.refreshBody();
		}

		body.refreshEditor();
		
		EventQueue.invokeLater(new ClearToolLater(this));
		
		body.refreshUndoState();
	}
}
