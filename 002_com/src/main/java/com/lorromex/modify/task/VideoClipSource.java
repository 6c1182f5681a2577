/*
 * Same shape as AudioClipSource, but over the timeline's frame source. Each lookup reads at playMS
 * plus task.startMS, offsets the frames back by the start and caps them at task.lengthMS.
 */
package com.lorromex.modify.task;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;

class VideoClipSource implements TimedLookup {

    final ModEditorContext context;

    VideoClipSource(ModEditorContext context) {
        this.context = context;
    }

    public FrameSource2 valueAt(long playMS) {
        FrameSource2 source = (FrameSource2) context.timeline.getFrameSource().valueAt(playMS + context.task.startMS);
        // For example, with a startMS of 20000 and a playMS of 3000, the source is read at 23000
        // and then offset by -20000.
        return new TimeLimitedFrameSource(new OffsetFrameSource(source, -context.task.startMS), context.task.lengthMS);
    }
}
