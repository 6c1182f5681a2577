/*
 * Maps play times that count from the task's start onto the timeline's mouse source. Each lookup
 * reads at playMS plus task.startMS, then shifts the result back by the start and caps it at
 * task.lengthMS.
 */
package com.lorromex.modify.task;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;

class AudioClipSource  implements TimedLookup {

    final ModEditorContext context;

    AudioClipSource(ModEditorContext context) {
        this.context = context;
    }

    public FrameSource2 valueAt(long playMS) {
        FrameSource2 source = (FrameSource2) context.timeline.getMouseSource().valueAt(playMS + context.task.startMS);
        return new TimeLimitedFrameSource(new OffsetFrameSource(source, -context.task.startMS), context.task.lengthMS);
    }
}
