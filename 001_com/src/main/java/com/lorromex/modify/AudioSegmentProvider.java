package com.lorromex.modify;

import com.lorromex.common.Pair;

/**
 * Gives the audio of one kind for a stretch of the timeline.
 */
public interface AudioSegmentProvider {

    Pair getSegment(long startMs, long lengthMs, AudioType source);
}
