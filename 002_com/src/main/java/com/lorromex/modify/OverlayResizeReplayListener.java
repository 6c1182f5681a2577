package com.lorromex.modify;

import com.lorromex.Finishable;
import com.lorromex.common.Log;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

class OverlayResizeReplayListener implements Finishable {
	public void finish() {
		Log.info("Replaying image after resize.");

		// Seeks again to the display position, or 0 without a display, while the player is not
		// playing, so the frame is redrawn at the new size.
		if (this.owner.editor.player != null && !this.owner.editor.player.isPlaying()) {
			this.owner.editor.player.seek(this.owner.editor.display != null ? this.owner.editor.display.getPosition() : 0);
		}

		if (this.owner.editor.showOverlay) {
			JPanel selectedImagePanel = this.owner.editor.animator.getPanel();
			// Pins the panel bottom-right with a 10 px margin. In an 800x600 main panel, a 200x100
			// panel sits at (590,490).
			this.owner.editor.bounds = new Rectangle(new Point(this.owner.mainPanel.getSize().width - 10 - selectedImagePanel.getSize().width, this.owner.mainPanel.getSize().height - 10 - selectedImagePanel.getSize().height), selectedImagePanel.getSize());
			this.owner.editor.container.setLocation(this.owner.editor.bounds.x, this.owner.editor.bounds.y);
		}
	}

	final OverlayEditorDisplayHandler owner;

	OverlayResizeReplayListener(OverlayEditorDisplayHandler owner) {
		this.owner = owner;
	}
}
