/*
 * Moving the mouse over the shot frame updates which overlay's windows are shown and selects the
 * overlay under the pointer. Pressing opens the focused overlay's editor, or falls back to the
 * move handling. Nothing happens once the body is closing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.BaseMouseListener;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.overlay.Overlay;

import java.awt.event.MouseEvent;

class ShotMouseHandler extends BaseMouseListener {
	boolean forceUpdate;
	final Edit2ShotBody body;

	ShotMouseHandler(Edit2ShotBody body) {
		super();
		this.forceUpdate = false;
		this.body = body;
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		if (body.closing) {
			return;
		}
		if (body.frameDisplay.getState() != ScreencastFrameDisplay.State.play && body.activeTool == null) {
			Overlay overlay = body.findOverlayAt(event.getPoint());
			// Windows are rebuilt only when none are shown, a refresh was forced, or the pointer
			// is over a different overlay; forceUpdate is cleared after one use.
			if (body.floatingWindows.isEmpty() || forceUpdate || overlay != body.focusedOverlay) {
				body.showWindowsFor(null, overlay);
				forceUpdate = false;
			}
		}
		if (body.activeTool == null) {
			body.selectOverlayAt(event.getPoint());
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (body.closing) {
			return;
		}
		if (body.activeTool == null && body.focusedOverlay != null) {
			body.openOverlayEditor(body.focusedOverlay);
		} else {
			mouseMoved(event);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}
}
