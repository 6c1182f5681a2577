/*
 * Gives mouse frames for a section at a position. It uses the section's recorded mouse file when
 * one exists, and otherwise a single captured-mouse frame created for that position; there is no
 * inner source.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFileReader;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class MouseFrameReader implements TimedValueSource {

	final RecordingMod owner;
	final String sectionName;
	
	MouseFrameReader(RecordingMod owner, String sectionName)
	{
		this.owner = owner;
		this.sectionName = sectionName;
	}
	
	public FrameSource2 readMouse(long posMS) {
		if(MouseFileReader.exists(owner.selections.getTmpDir(), sectionName)) {
			return new MouseFileReader(owner.selections.getTmpDir(), sectionName, posMS);
		}
		
		CapturedMouse cap = CapturedMouse.create(posMS);
		return new SingleFrameSource(cap);
	}

	@Override
	public Object valueAt(long posMS) {
		return readMouse(posMS);
	}
	
}
