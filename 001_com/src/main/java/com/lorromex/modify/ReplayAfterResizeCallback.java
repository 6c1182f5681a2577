/*
 * Runs after the overlay container resizes. It redraws the paused frame at the new size and, when
 * controls are shown, moves the options menu back to its default bottom-right spot.
 */
package com.lorromex.modify;

import com.lorromex.ResizeListener;
import com.lorromex.common.Logger3;
import com.lorromex.modify.ModSelectedOverlayImg.StateValue;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

class ReplayAfterResizeCallback implements ResizeListener {
	final OverlayPanelSetup setup;

	ReplayAfterResizeCallback(OverlayPanelSetup setup) {
		this.setup = setup;
	}

	@Override
	public void onResize() {
		Logger3.debug("Replaying image after resize. (size: " + setup.listener.overlayEditor.overlayContainer.getSize() + ")");
		//When not playing, seek to the current position again to redraw at the new size.
		if ((setup.listener.overlayEditor.playbackController != null) &&
				(!setup.listener.overlayEditor.playbackController.isPlaying())) {
			// Seeks to the player window's start time, or to 0 when there is no player window;
			// during play nothing is re-sought.
			setup.listener.overlayEditor.playbackController.seekTo(setup.listener.overlayEditor.playerWindow != null ? setup.listener.overlayEditor.playerWindow.getStartTime() : 0);
		}

		if (setup.listener.overlayEditor.controlsVisible) {
			JPanel oop = setup.listener.overlayEditor.overlayAnimator.getPanel();
			// Any position the user dragged to is replaced by the spot 10 px from the bottom-right
			// corner, which is also saved to the state store.
			setup.listener.overlayEditor.bounds = new Rectangle(new Point(setup.listener.mainPanel.getSize().width - 10 - oop.getSize().width,
					setup.listener.mainPanel.getSize().height - 10 - oop.getSize().height), oop.getSize());
			setup.listener.overlayEditor.parentContainer.setLocation(setup.listener.overlayEditor.bounds.x, setup.listener.overlayEditor.bounds.y);
			setup.listener.overlayEditor.stateStore.set(StateValue.menuPosition, setup.listener.overlayEditor.bounds.getLocation());
		}
	}
}
