/*
 * Timed audio reader that, when closed, reports the span of the file it covered to WatchReaders,
 * keyed by file name and the audio source factory. The overall watch position is sampled at
 * construction, so the span is tied to where playback stood when the reader opened.
 */
package com.lorromex;

import com.lorromex.cloud.ReaderKey;
import com.lorromex.cloud.WatchReaders;
import com.lorromex.common.SpanHolder;
import com.lorromex.modify.AudioType;

final class AudioSegmentReader extends TimedAudioReader {
    private long watchStartMs;
    final boolean enabled;
    final String fileName;
    final long lengthMs;
    final long spanOffsetMs;

    AudioSegmentReader(AudioSource2 audioSource, long startBound, float volume, boolean enabled, String fileName, long lengthMs, long spanOffsetMs ) {
        super( audioSource, startBound, volume );
        watchStartMs = WatchReaders.getOverallPos();
        this.enabled = enabled;
        this.fileName = fileName;
        this.lengthMs = lengthMs;
        this.spanOffsetMs = spanOffsetMs;
    }

    
    @Override
    public boolean isSeekable() {
        return enabled;
    }

    @Override
    public void close() {
        super.close();
        // Music files record their full lengthMs from 0 at watch position 0. Other files record
        // from spanOffsetMs to the current position: an offset of 2000 and a position of 5000 give
        // a 3000 ms span starting at 2000.
        if(AudioType.music.hasExtension(this.fileName)) {
            //music spans are recorded from 0.
            WatchReaders.recordSpan(new ReaderKey(this.fileName, VideoAudioSources.sourceFactory), 0, new SpanHolder( 0, this.lengthMs ) );
        }
        else {
            //other audio uses offsets
            WatchReaders.recordSpan(new ReaderKey(this.fileName, VideoAudioSources.sourceFactory), watchStartMs, new SpanHolder( this.spanOffsetMs, position - this.spanOffsetMs ) );
        }
    }
}
