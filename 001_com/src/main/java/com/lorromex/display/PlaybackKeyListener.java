package com.lorromex.display;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Play and seek keys of the control bar, registered while paused or playing: space plays or
 * pauses, left and right seek to the previous and next mark.
 */
class PlaybackKeyListener extends KeyAdapter {
	final ControlFrame frame;

	PlaybackKeyListener(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_SPACE:
			frame.triggerPlayback();
			break;
		case KeyEvent.VK_LEFT:
			frame.seekPrevious();
			break;
		case KeyEvent.VK_RIGHT:
			frame.seekNext();
			break;
		default:
			return;
		}
		e.consume();
	}
}
