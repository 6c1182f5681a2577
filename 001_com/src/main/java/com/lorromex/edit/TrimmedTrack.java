/*
 * Wraps an export config so that the video, audio, cursor and overlay providers yield sources
 * capped at a duration one frame interval shorter. Video always gets a wrapper, built over the
 * delegate's video provider on each valueAt call. Audio, cursor and overlay return null when the
 * delegate has none.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.DelegatingExportConfig;
import com.lorromex.ExportConfig;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;

/**
 * Chops off the final frame interval of the delegate's duration and limits all providers to it.
 */
final class TrimmedTrack extends DelegatingExportConfig {

    TrimmedTrack(ExportConfig delegate) {
        super(delegate);
    }

    @Override
    public TimedValueSource<FrameSource2> getVideoProvider() {
        return new TrimmedTrackSource(this);
    }

    @Override
    public TimedValueSource<FrameSource2> getAudioProvider() {
        TimedValueSource<FrameSource2> src = delegate.getAudioProvider();
        if (src == null) {
            return null;
        }

        return new TrimmedAudioSource(this, src);
    }

    @Override
    public TimedValueSource<AudioSource2> getCursorProvider() {
        TimedValueSource<AudioSource2> src = delegate.getCursorProvider();
        if (src == null) {
            return src;
        }

        return new TrimmedSampleSource(this, src);
    }

    @Override
    public TimedValueSource<FrameSource2> getOverlayProvider() {
        TimedValueSource<FrameSource2> src = delegate.getOverlayProvider();
        if (src == null) {
            return null;
        }

        return new TrimmedClipSource(this, src);
    }

    @Override
    public long getDuration() {
        // Example: if frameIntervalMs were 40, a 10000 ms delegate would report 9960. The wrappers
        // read this value on each valueAt call, so they follow changes to the delegate's duration.
        return delegate.getDuration() - AppConstants.frameIntervalMs;
    }


}
