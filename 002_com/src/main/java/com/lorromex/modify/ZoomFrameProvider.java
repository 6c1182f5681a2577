/*
 * Overlay lookup that takes the underlying frames at a position and passes them to
 * OverlayModifier.buildPlayback with the stored list, timing, index, length and opacity. It also
 * passes two keep flags built from three nullable options, where any true option keeps the track.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

import java.util.List;

class ZoomFrameProvider implements TimedLookup {
    final TimedLookup source;
    final Boolean keepAudio;
    final Boolean keepVideo;
    final Boolean keepOther;
    final List list;
    final long startMS;
    final int index;
    final Long lengthMS;
    final float opacity;
    final OverlayModifier owner;

    ZoomFrameProvider(OverlayModifier owner, TimedLookup source, Boolean keepAudio, Boolean keepVideo, Boolean keepOther, List list, long startMS, int index, Long lengthMS, float opacity) {
        this.owner = owner;
        this.source = source;
        this.keepAudio = keepAudio;
        this.keepVideo = keepVideo;
        this.keepOther = keepOther;
        this.list = list;
        this.startMS = startMS;
        this.index = index;
        this.lengthMS = lengthMS;
        this.opacity = opacity;
    }

    @Override
    public FrameSource2 valueAt(long ms) {
        // when neither flag is set, the track is kept
        FrameSource2 frames = (FrameSource2) source.valueAt(ms);
        // keepAudio false with keepVideo null gives false, because the default applies only when
        // both are null; keepAudio null with keepVideo true gives true.
        boolean keepVideoOverall = (keepAudio != null && keepAudio) || (keepVideo != null && keepVideo) || (keepAudio == null && keepVideo == null);
        // The second flag is built the same way from keepAudio and keepOther; for example, null
        // and false give false, and both null give true.
        boolean keepAudioOverall = (keepAudio != null && keepAudio) || (keepOther != null && keepOther) || (keepAudio == null && keepOther == null);

        return OverlayModifier.buildPlayback(frames, ms, list, startMS, keepVideoOverall, keepAudioOverall, index, lengthMS, opacity);
    }
}
