/*
 * Plays copied audio at an insert point, mapping each request time into the copied range and
 * limiting the reader to what is left of it.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class DuplicateSegmentSource implements TimedValueSource {
	final DuplicateAudioSource owner;

	DuplicateSegmentSource(DuplicateAudioSource duplicate) {
		owner = duplicate;
	}

	public AudioSource2 duplicateAt(long timeMS) {
		long adj = timeMS - owner.info.insertStartMS;
		// E.g. insertStart 10000, dupStart 2000, dupLen 3000 and a request at 11000: offset 1000,
		// read from 3000, at most 2000 ms left.
		return new CapturedAudioReaderLimited((AudioSource2) owner.source.valueAt(adj + owner.info.dupStartMS),
				owner.info.dupLenMS - adj);
	}

	@Override
	public Object valueAt(long timeMS) {
		return duplicateAt(timeMS);
	}
}
