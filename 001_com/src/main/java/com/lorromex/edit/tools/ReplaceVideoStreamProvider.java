/*
 * Value source that reads audio from the editor's cursor provider, shifted by the selection start,
 * and limits it to run until the selection end.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class ReplaceVideoStreamProvider implements TimedValueSource {
    final ReplaceVideoTask owner;

    ReplaceVideoStreamProvider(ReplaceVideoTask owner) {
        this.owner = owner;
    }

    /**
     * For example, a start of 2000, an end of 6000 and a time of 500 read at 2500 with a limit of
     * 5500.
     */
    public AudioSource2 sliceVideo(long time) {
        // Audio source wrapped to limit content to the selection duration
        return new CapturedAudioReaderLimited(
                (AudioSource2) owner.context.getCursorProvider().valueAt(owner.settings.getStart() + time),
                owner.settings.getEnd() - time);
    }

    @Override
    public Object valueAt(long time) {
        return sliceVideo(time);
    }
}
