/*
 * Opens a section's recorded frames at a position and repeats the last recorded frame for
 * positions between it and the section's total duration.
 */
package com.lorromex.modify;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.HoldLastFrameSource;
import com.lorromex.SizedFrameReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Log;

class ImageFrameReader implements TimedValueSource {

	final RecordingMod owner;
	final String sectionName;
	long lastFrame;
	long fullDuration;
	
	ImageFrameReader(RecordingMod owner, String sectionName)
	{
		this.owner = owner;
		this.sectionName = sectionName;
		this.lastFrame = -1;
		this.fullDuration = -1;
	}
	
	public FrameSource2 frameAt(long posMS) {
		// Both fields start at -1 to mean "not loaded"; they are filled once from the owner's
		// cached frame info and total duration.
		if(lastFrame == -1 && fullDuration == -1) {
			lastFrame = owner.cachedFrameInfo(sectionName).durationMS;
			fullDuration = owner.getTotalDuration(sectionName);
		}
		
		long readFromMS = posMS;		
		// Example: lastFrame 8000 and fullDuration 12000 read posMS 10000 from 8000, while posMS
		// 13000 is beyond the total and reads unchanged.
		if(posMS > lastFrame && posMS <= fullDuration) { //beyond a certain point we just hold the last frame on
			Log.info("Position is after last frame but under total duration so repeating last frame: "+lastFrame+" posMS: "+posMS+" fullDuration: "+fullDuration);
			readFromMS = lastFrame;
		}
		
		SizedFrameReader reader = FrameReaderFactory.openReader(owner.selections.getTmpDir(), sectionName, readFromMS);
		return new HoldLastFrameSource(reader, posMS, fullDuration);
	}

	@Override
	public Object valueAt(long posMS) {
		return frameAt(posMS);
	}
	
}
