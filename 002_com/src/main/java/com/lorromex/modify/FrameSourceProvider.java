/*
 * Video lookup for a recording whose total length can exceed its frames. Positions after the last
 * frame but within the total are clamped to the last frame's time, so playback holds that frame.
 */
package com.lorromex.modify;

import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;

class FrameSourceProvider implements TimedLookup {
    final AudioSourceProvider owner;
    final long startMS;
    final long endMS;
    final String path;

    FrameSourceProvider(AudioSourceProvider owner, long startMS, long endMS, String path) {
        this.owner = owner;
        this.startMS = startMS;
        this.endMS = endMS;
        this.path = path;
    }

    @Override
    public FrameSource2 valueAt(long ms) {
        // With frames lasting until 10000 and a total of 12000, a request for 11000 reads at
        // 10000; 10000 itself and 12500 pass through unchanged.
        if (ms > startMS && ms <= endMS) {
            Log.info("Position is after last frame but under total duration so asking for last frame and moving duration for recmore: " + ms + " -> " + startMS  + " (" + endMS + ")");
            ms = startMS; // ask for the last frame
        }

        return new FrameFileReader(path, ms);
    }
}
