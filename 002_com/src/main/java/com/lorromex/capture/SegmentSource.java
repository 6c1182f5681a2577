package com.lorromex.capture;

import com.lorromex.AudioSource;
import com.lorromex.CutAwareAudioReader;
import com.lorromex.LimitedAudioReader;
import com.lorromex.TimedLookup;

class SegmentSource implements TimedLookup {
    final PlaybackController timeline;

    SegmentSource(PlaybackController playbackTimeline) {
        this.timeline = playbackTimeline;
    }

    @Override
    public AudioSource valueAt(long l) {
        // Maps l past cuts and limits reading to what remains, e.g. duration 10000, cuts 2000, l
        // 3000 leave 5000.
        return new LimitedAudioReader(new CutAwareAudioReader(new FrameProvider(this), this.timeline.mapToCutFree(l), this.timeline.owner.marks), this.timeline.owner.durationMS - this.timeline.owner.marks.getTotalLength() - l);
    }
}
