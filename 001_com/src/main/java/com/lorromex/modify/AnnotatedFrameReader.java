/*
 * Wraps an inner frame source so that each frame source it returns carries the section's
 * annotation marks, which come from the section's annotation file.
 */
package com.lorromex.modify;

import com.lorromex.AnnotatedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class AnnotatedFrameReader implements TimedValueSource {

	final RecordingMod owner;
	final String sectionName;
	final TimedValueSource inner;
	MarkPositions marks;
	
	AnnotatedFrameReader(RecordingMod owner, String sectionName, TimedValueSource inner)
	{
		this.owner = owner;
		this.sectionName = sectionName;
		this.inner = inner;
	}
	
	public FrameSource2 readAnnotated(long posMS) {
		// The marks load on the first read only, and later positions reuse the cached instance.
		if(marks == null) {
			marks = MarkPositions.load(owner.selections.getTmpDir().getAnnotationFile(sectionName));
		}
		
		FrameSource2 linear = (FrameSource2)inner.valueAt(posMS);
		return new AnnotatedFrameSource(linear, marks, posMS, owner.selections.getTmpDir(), sectionName);
	}

	@Override
	public Object valueAt(long posMS) {
		return readAnnotated(posMS);
	}
	
}
