/*
 * Passes frames through from a web-cam source. Once that source runs dry after some positive
 * timestamp has been seen, it adds one final frame with a null image at the owner's stored
 * position. sentLast limits that frame to one, and peekTimestamp reports the same position until
 * it is sent.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.common.Log;

class WebCamFrameWrapper implements FrameSource2 {

	final FrameSource2 frame;
	boolean sentLast;
	long lastPos;
	final WebCamFrameReader owner;
	
	WebCamFrameWrapper(WebCamFrameReader owner, FrameSource2 frame)
	{
		this.owner = owner;
		this.frame = frame;
		this.sentLast = false;
		this.lastPos = -1;
	}
	
	@Override
	public long peekTimestamp() {
			long posMS = frame.peekTimestamp();
			// lastPos > 0 requires a frame with a positive time first, so a source that was empty
			// from the start gets no extra frame.
			if(posMS == -1 && lastPos > 0 && !sentLast) {
				posMS = owner.startPos;
			} else {
				lastPos = posMS;
			}
			return posMS;
	}

	@Override
	public TimedValue nextFrame() {
			TimedValue value = frame.nextFrame();
			if(value == null && lastPos > 0 && !sentLast) {
				value = new TimedImage(null, owner.startPos);
				sentLast = true;
				
				Log.info("Returning null image for last added-on web cam frame. (pos: "+value.getTime()+")");
			} else if(value != null) {
				lastPos = value.getTime();
			}
			
			return value;
	}

	@Override
	public void close() {
		frame.close();
	}

}
