package com.lorromex.edit.imagecache;

import com.lorromex.FrameSource2;
import com.lorromex.common.Pair;

class FrameSeekTask implements Runnable {
	final ImageGetter getter;
	final long time;
	final Pair pair; 
	
	FrameSeekTask(ImageGetter owner, long time, Pair pair) {
		this.getter = owner;
		this.time = time;
		this.pair = pair;
	}
	
	public void run() {
		// Readers only move forward, so an earlier request closes both readers and drops the
		// cached frames. The readers are then reopened below.
		boolean rewound = false;
		if (time < getter.position && getter.cachedReader != null) {
			getter.cachedReader.close();
			getter.cachedReader = null;
			getter.cachedFrame = null;
			
			if (getter.overlayReader != null) {
				rewound = true;
				getter.overlayReader.close();
				getter.overlayReader = null;
				getter.overlayFrame = null;
			}

			getter.blankImage = null;
		}
		
		getter.position = time;

		if (getter.cachedReader == null) {
			getter.cachedReader = (FrameSource2)getter.owner.renderer.delegate.getVideoProvider().valueAt(time);
			getter.cachedFrame = null;
			getter.blankImage = null;
		}

		// After loadFrame has set seekFinished, a webcam reader is opened only when a backward
		// seek closed it. An existing reader keeps being used.
		if (!getter.seekFinished || rewound) {
			if (getter.overlayReader == null && getter.owner.webcamSource != null) {
				getter.overlayReader = (FrameSource2)getter.owner.webcamSource.valueAt(time);
				getter.overlayFrame = null;
			}
		}

		// Reads up to the last screen frame at or before time, or the first frame when time comes
		// before it. The composite is cleared on every new frame. If the reader runs out, the pair
		// is left empty and getFrameAfter returns null.
		long nextTime = getter.cachedReader.peekTimestamp();
		while (nextTime <= time || getter.cachedFrame == null) {
			getter.cachedFrame = getter.cachedReader.nextFrame();
			getter.blankImage = null;
			if (getter.cachedFrame == null)
				return;

			nextTime = getter.cachedReader.peekTimestamp();
		}
		
		if (getter.overlayReader != null) {
			nextTime = getter.overlayReader.peekTimestamp();
			// -1 marks the end of the webcam stream. The last frame read is kept.
			while (nextTime != -1 && nextTime <= time)
			{
				getter.overlayFrame = getter.overlayReader.nextFrame();
				getter.blankImage = null;
				nextTime = getter.overlayReader.peekTimestamp();
			}
		}

		getter.drawFrames(pair, getter.cachedFrame, getter.overlayFrame, time);
	}
}
