/*
 * Adds a section's drawing animation on top of an inner frame source. Frame building is handed to
 * AudioEditSource, using mark positions that are loaded on the first read and reused afterwards.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class DrawingFrameReader implements TimedValueSource {

	final RecordingMod owner;
	final String sectionName;
	final TimedValueSource inner;
	MarkPositions marks;
	
	DrawingFrameReader(RecordingMod owner, String sectionName, TimedValueSource inner)
	{
		this.owner = owner;
		this.sectionName = sectionName;
		this.inner = inner;
	}
	
	public FrameSource2 readDrawn(long posMS) {
		if(marks == null) {
			marks = AudioEditSource.loadMarkPositions(owner.selections.getTmpDir(), sectionName);
		}
		
		// The inner source itself is passed along, not a value read from it, so AudioEditSource
		// fetches the underlying frames.
		FrameSource2 withAnim = AudioEditSource.createMarkedSource(owner.selections.getTmpDir(), sectionName, posMS, marks, 
				null, inner, -1L);
		return withAnim;
	}

	@Override
	public Object valueAt(long posMS) {
		return readDrawn(posMS);
	}
	
}
