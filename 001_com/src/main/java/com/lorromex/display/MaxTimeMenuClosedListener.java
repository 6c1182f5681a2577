/*
 * When the max-time menu hides, removes the button highlight and the frame's always-on-top, clears
 * the menu slot, and schedules applying the time limit only if the value changed.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class MaxTimeMenuClosedListener implements MenuControlListener {
	final MaxTimeMenuAction owner;

	MaxTimeMenuClosedListener(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public void onControl(MenuControl menuControl) {
		owner.controlFrame.maxTimeButton.setHighlighted(false);
		owner.controlFrame.setWindowAlwaysOnTop(false);
		owner.controlFrame.computerAudioMenu = null;
		if (owner.changed) {
			owner.changed = false;
			EventQueue.invokeLater(new MenuClosedTask(this));
		}
	}
}
