/*
 * Gives the media's overlay frames in section time, the same way ModEditPrimarySource does with
 * video frames: shift by the leading cut, offset back, limit to the section length.
 */
package com.lorromex.modify.modedit;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

class ModEditSecondarySource implements TimedValueSource {
  final ModEditContext context;

  ModEditSecondarySource(ModEditContext context) {
    this.context = context;
  }

  public FrameSource2 secondaryFrameAt(long sourceMS) {
    FrameSource2 frameSrc = (FrameSource2) context.media.getOverlayProvider().valueAt(sourceMS + context.task.leadingCutMS);

    return new LimitedFrameSource(new OffsetFrameSource(frameSrc, -context.task.leadingCutMS), context.task.lengthMS);
  }

  public Object valueAt(long sourceMS) {
    return secondaryFrameAt(sourceMS);
  }
}
