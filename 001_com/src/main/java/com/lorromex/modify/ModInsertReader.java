/*
 * Plays an inserted section as one held frame. The source's first frame at time 0 is read once and
 * stored in the static cache of ModInsertSource, then repeated from the requested time over the
 * stored offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ModInsertReader implements TimedValueSource {
		final ModInsertSource owner;
		final String key;
		final TimedValueSource source;
		final Long offset;
		ModInsertReader(ModInsertSource caller, String key, TimedValueSource source, Long offset) {
			this.owner = caller;
			this.key = key;
			this.source = source;
			this.offset = offset;			
		}
		public FrameSource2 read(long ms) {
			// The cache holds a single frame shared by all readers. A different key opens, reads
			// and closes a fresh source and replaces the cached frame.
			if(!ModInsertSource.cachedKey.equals(owner.selections.getTmpDir().uniqueName(key))) {
				//caching the first frame from the video to insert
				FrameSource2 tmpSrc = (FrameSource2)source.valueAt(0);
				 try {
				 ModInsertSource.cachedFrame = tmpSrc.nextFrame();
				 } finally {
				 tmpSrc.close();
				 }
				 ModInsertSource.cachedKey = owner.selections.getTmpDir().uniqueName(key);
			}
			return new FrameSequenceSource(ModInsertSource.cachedFrame,ms,offset);
		}
		@Override
		public Object valueAt(long timeMS) {
			return read(timeMS);
		}		
	}
