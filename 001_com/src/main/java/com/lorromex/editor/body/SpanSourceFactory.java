/*
 * Wraps another timed source so that the value at each offset becomes a frame source with the
 * given mark positions overlaid, sized from the edit session's video and spanning the session
 * duration.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameSource2;
import com.lorromex.MarkOverlayReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

class SpanSourceFactory implements TimedValueSource {
  final Edit2PreviewBody body;
  final MarkPositions markPositions;
  
  SpanSourceFactory(Edit2PreviewBody body, TimedValueSource source, MarkPositions markPositions) {
    this.body = body;this.source = source;this.markPositions = markPositions; }
  
  final TimedValueSource source;
  public FrameSource2 createSource(long offset) {
    Dimension std = new Dimension(this.body.editSession.getVideoSize());
    // A new Dimension is created, so adding 82 to the height does not alter the size the session
    // reports.
    std.height += 82;
    // The wrapped source's value is cast, so it must produce a FrameSource2 at every offset
    // requested.
    return new MarkOverlayReader((FrameSource2)this.source.valueAt(offset), this.markPositions, false, std, this.body.editSession.getDuration());
  }
  
  @Override
  public Object valueAt(long offset) {
    return createSource(offset);
  }
}
