/*
 * Opens a section's web-cam frames (name + ".wc") at the requested position and limits them by the
 * stored position, which RecordingMod sets to the total duration. It then wraps them in
 * WebCamFrameWrapper, which adds a closing frame.
 */
package com.lorromex.modify;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.SizedFrameReader;
import com.lorromex.TimedValueSource;

class WebCamFrameReader implements TimedValueSource {

	final RecordingMod owner;
	final String sectionName;
	final long startPos;
	
	WebCamFrameReader(RecordingMod owner, String sectionName, long startPos)
	{
		this.owner = owner;
		this.sectionName = sectionName;
		this.startPos = startPos;
	}
	
	public FrameSource2 readWebCam(long posMS) {
		SizedFrameReader reader = FrameReaderFactory.openReader(owner.selections.getTmpDir(), sectionName + ".wc", posMS);
		LimitedFrameSource src = new LimitedFrameSource(reader, startPos);
		return new WebCamFrameWrapper(this, src);
	}

	@Override
	public Object valueAt(long posMS) {
		return readWebCam(posMS);
	}
	
}
