/*
 * Composites one frame for ImageGetter.getFrameBefore: it opens a screen reader at the time, reads
 * one frame, and draws it together with the webcam frame from loadFrame.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.FrameReader;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.Pair;

class FrameDrawTask implements Runnable {
	final ImageGetter getter;
	final long time;
	final Pair pair; 
	
	FrameDrawTask(ImageGetter owner, long time, Pair pair) {
		this.getter = owner;
		this.time = time;
		this.pair = pair;
	}
	
	public void run() {
		// Times outside zero to the duration leave the blank pair untouched.
		if (time < 0 || time >= getter.getDuration())
			return;

		FrameSource2 seeker = (FrameSource2)getter.owner.renderer.delegate.getVideoProvider().valueAt(time);
		TimedValue backgroundFrame = FrameReader.readOnce(seeker);

		getter.blankImage = null;
		getter.drawFrames(pair, backgroundFrame, getter.loadFrame(time), time);
		getter.blankImage = null;
	}
}
