/*
 * Stores each incoming frame as the owner's currentFrame before passing it on, so the owner
 * already holds that frame while the delegate runs.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameConsumer;

class FrameListenerDelegate implements FrameConsumer {
	public void onFrame(MediaFrame img) {
		this.owner.currentFrame = img;
		this.delegate.onFrame(img);
	}

	private FrameConsumer delegate;
	final AddAudioEditor owner;

	FrameListenerDelegate(AddAudioEditor owner, FrameConsumer delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}
}
