/*
 * Timed source that opens video frames for one media name at a requested time.
 */
package com.lorromex.modify;

import com.lorromex.ChunkedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class DeferredAudioSource implements TimedValueSource {

    final String mediaName;
    final TimedValueSource source;
    final AudioEditSource owner;

    DeferredAudioSource(AudioEditSource owner, String mediaName, TimedValueSource source) {
        this.owner = owner;
        this.mediaName = mediaName;
        this.source = source;
    }

    public FrameSource2 openAt(long l) {
        // While this thread's scripting flag is set, the owner reads scripted video and clears the
        // flag. Otherwise a ChunkedFrameSource is built over the owner's temp dir with
        // ModifyItemFactory.
        if (((Boolean)AudioEditSource.scriptingActive.get()).booleanValue())
            return owner.readScriptedVideo(mediaName, source, l);
        else
            return new ChunkedFrameSource(source, new ModifyItemFactory(this), owner.selections.getTmpDir(), mediaName, l);
    }

    @Override
    public Object valueAt(long l) {
        return openAt(l);
    }
}
