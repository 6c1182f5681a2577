package com.lorromex.modify;

import com.lorromex.TimedLookup;

/**
 * A TimedLookup that gives the source starting at a time under the name create. A plain
 * TimedLookup becomes one as lookup::valueAt.
 */
interface FrameSourceFactory extends TimedLookup {
	Object create(long time);

	default Object valueAt(long time) {
		return create(time);
	}
}
