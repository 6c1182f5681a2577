/*
 * Single-frame playable: the image at the path is loaded in the constructor and handed out once by
 * getTrack, after which the position reads -1 and getTrack returns null.
 */
package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.ImageFrame;
import com.lorromex.Playable;

/** simple source that returns one video frame from the image at the path */
class ImageFrameSource implements Playable {
	TimedData pendingFrame;
	final String path;
	final long frameTime;
	final StringSourceFactory owner;
	ImageFrameSource(StringSourceFactory owner, String path, long frameTime) {
		this.owner = owner;
		this.path = path;
		this.frameTime = frameTime;
		pendingFrame = new ImageFrame(ModMediaProvider.loadHoldFrame(
			this.path).getImage(), this.frameTime);
	}
	public long getPosition() {
		return (pendingFrame != null) ? frameTime : -1L;
	}
	public TimedData getTrack() {
		TimedData ret = pendingFrame;
		pendingFrame = null;
		return ret;
	}
	public void stop() {
	}
}
