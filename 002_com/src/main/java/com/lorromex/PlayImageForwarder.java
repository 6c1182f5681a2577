/*
 * Hands each frame it receives to a play image container for display.
 */
package com.lorromex;

class PlayImageForwarder implements FrameConsumer {

	final PlayImageContainer container;

	PlayImageForwarder(PlayImageContainer container) {
		this.container = container;
	}

	public void onFrame(MediaFrame frame) {
		container.showFrame(frame);
	}

}
