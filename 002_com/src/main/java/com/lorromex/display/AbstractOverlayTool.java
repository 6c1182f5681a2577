/*
 * Toggles a popup overlay anchored to a button, for tools whose first invoke builds and shows the
 * overlay and whose next invoke hides it. Each tool adds itself to the controller's pendingItems
 * when constructed, and opening one overlay first closes any other tool's open overlay. While the
 * overlay is shown, the button is selected and a ClickDispatcher is registered as a native mouse
 * listener; hiding undoes both. Subclasses supply initOverlay and handleOverlayEvent and may
 * override onOverlayHidden.
 */
package com.lorromex.display;

import com.lorromex.MouseEventHandler;
import com.lorromex.Native;

import java.awt.Cursor;
import java.awt.Point;
import java.util.Iterator;

abstract class AbstractOverlayTool implements Action {

	OverlayPopupMenu overlay;

	MouseEventHandler mouseHandle;

	ButtonItem context;

	final PlayerControlsController player;

	AbstractOverlayTool(PlayerControlsController controller, ButtonItem context) {
		player = controller;
		this.context = context;
		// Registering here is what lets invoke on another tool find this one and close its
		// overlay.
		controller.pendingItems.add(this);
	}

	public void invoke(ButtonItem i) {
		if (overlay == null) {
			player.controlsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Close any other tool whose overlay is still open
			for (Iterator it = player.pendingItems.iterator(); it.hasNext();) {
				AbstractOverlayTool tool = ((AbstractOverlayTool) it.next());
				if (tool.overlay != null && tool != this) {
					// An open tool takes the else branch of invoke, so this call hides that tool.
					tool.invoke(i);
				}
			}

			Point p = player.getItemLocationOnScreen(context);

			overlay = new OverlayPopupMenu(player.parentFrame, context.getItemKey(), p,player.settings,new SettingForwarder(this));
			overlay.setScrollOffset(Integer.valueOf(context.getSize().width));

			initOverlay(overlay);
			showOverlay();
		}
		else {
			hideOverlay();
		}
	}

	protected void showOverlay() {
		if (overlay != null && !overlay.isVisible()) {
			context.setSelected(true);
			player.controlsPanel.refreshLayout();

			// The mouse listener is added only once the overlay is visible, and hideOverlay
			// removes it through the stored mouseHandle.
			overlay.setVisible(true);
			Native.addMouseListener(mouseHandle = new ClickDispatcher(this));
			player.controlsPanel.setCursor(Cursor.getDefaultCursor());
		}
	}

	protected void hideOverlay() {
		if (overlay != null) {
			overlay.setVisible(false);
			onOverlayHidden(overlay);
			// Clearing the field makes the next invoke build a fresh overlay instead of hiding.
			overlay = null;
			Native.removeMouseListener(mouseHandle);
			context.setSelected(false);
			player.controlsPanel.refreshLayout();
		}
	}

	protected abstract void initOverlay(OverlayPopupMenu overlay);

	protected abstract void handleOverlayEvent(OverlayPopupMenu overlay, String key, Object value);

	protected void onOverlayHidden(OverlayPopupMenu overlay) {
		//Do nothing by default
	}
}
