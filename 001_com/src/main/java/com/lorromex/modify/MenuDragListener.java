/*
 * Lets the user drag the overlay options menu over the main panel, moving its container and saving
 * the new spot in the editor's state store.
 */
package com.lorromex.modify;

import com.lorromex.common.MouseInputHandler;
import com.lorromex.common.PlatformUtils;
import com.lorromex.modify.ModSelectedOverlayImg.StateValue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class MenuDragListener extends MouseInputHandler {
	final OverlayPanelSetup setup;
	Point dragStart;
	Rectangle startRect;

	MenuDragListener(OverlayPanelSetup setup) {
		this.setup = setup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dragStart = setup.listener.mainPanel.getMousePosition();
		// The bounds are copied because each drag step moves the live rectangle, and every step
		// offsets from this starting copy.
		startRect = new Rectangle(setup.listener.overlayEditor.bounds);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		try {
			Point currentPos = setup.listener.mainPanel.getMousePosition();
			// E.g. start (100,50), pressed at (120,60), mouse now at (150,80): the menu moves to
			// (130,70).
			setup.listener.overlayEditor.bounds.setLocation(startRect.x + (currentPos.x - dragStart.x),
					startRect.y + (currentPos.y - dragStart.y));
			setup.listener.overlayEditor.parentContainer.setLocation(setup.listener.overlayEditor.bounds.x,
					setup.listener.overlayEditor.bounds.y);
			// On Mac outside Java 15 or 16 the container is a JPanel (see OverlayPanelSetup), and
			// the menu is painted at once after each move.
			if (PlatformUtils.isMac() && !PlatformUtils.isJava15Or16()) {
				setup.listener.overlayEditor.overlayContainer.paint(setup.listener.overlayEditor.overlayContainer.getGraphics());
			}
			setup.listener.overlayEditor.stateStore.set(StateValue.menuPosition, setup.listener.overlayEditor.bounds.getLocation());
		} catch (Exception ex) {
			//getMousePosition() is null while the mouse is outside the panel
		}
	}
}
