/*
 * Looks up a value at a time by following the source's timeline owner chain to its thumbnail
 * reader. The result is cast to AudioSource, which throws if it has another type.
 */
package com.lorromex.capture;

import com.lorromex.AudioSource;
import com.lorromex.TimedLookup;

class FrameProvider implements TimedLookup {
    final SegmentSource owner;

    FrameProvider(SegmentSource source) {
        owner = source;
    }

    public AudioSource valueAt(long time) {
        return (AudioSource) owner.timeline.owner.timeline.getThumbnailReader().valueAt(time);
    }
}
