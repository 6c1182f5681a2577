/*
 * Watches mouse presses and releases across the application and acts only on those over the
 * overlay container or its descendants. The selected overlay's renderer decides first whether the
 * event is handled here; with no overlay selected it always is. A handled press begins an
 * interaction on the shared OverlayBase, and a handled release refreshes the controls unless a
 * drag is in progress.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.Overlay;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class OverlayMouseListener implements AWTEventListener {
	@Override
	public void eventDispatched(AWTEvent e) {
		// Before the container exists there is nothing to hit-test, so every event is ignored.
		if (base.overlayContainer == null) return;

		if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_RELEASED) {
			MouseEvent me = (MouseEvent)e;
			// Finds the deepest component under the pointer, using coordinates relative to the
			// component that fired the event.
			Component target = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());

			if (target != null && (target == base.overlayContainer || SwingUtilities.isDescendingFrom(target, base.overlayContainer))) {
        		Overlay overlay = base.overlayContainer.getSelectedOverlay();
        		// A false from handleMouse leaves the event to the renderer alone and skips the
        		// base's handling below.
        		boolean shouldEat = overlay == null ? true : overlay.getRenderer().handleMouse(me);
        		if (!shouldEat)
        			return;
        	}
			else {
				return;
			}

			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				base.beginInteraction(false, false);
			}
			else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				// While dragging, the controls are not refreshed on release.
				if (!base.isDragging()) {
					base.updateControls();
				}
			}
		}
	}

	OverlayMouseListener(OverlayBase base) {
		this.base = base;
	}

	final OverlayBase base;
}
