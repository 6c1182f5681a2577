/*
 * Gives the media's video frames in section time: the lookup is shifted by the leading cut, and
 * the frame source returned is offset back by the same amount and limited to the section length.
 */
package com.lorromex.modify.modedit;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

class ModEditPrimarySource implements TimedValueSource {
  final ModEditContext context;

  ModEditPrimarySource(ModEditContext context) {
    this.context = context;
  }

  public FrameSource2 primaryFrameAt(long sourceMS) {
    // Unlike the audio source, the limit below is the whole lengthMS, not the length left after
    // sourceMS.
    FrameSource2 frameSrc = (FrameSource2) context.media.getVideoProvider().valueAt(sourceMS + context.task.leadingCutMS);

    return new LimitedFrameSource(new OffsetFrameSource(frameSrc, -context.task.leadingCutMS), context.task.lengthMS);
  }

  public Object valueAt(long sourceMS) {
    return primaryFrameAt(sourceMS);
  }
}
