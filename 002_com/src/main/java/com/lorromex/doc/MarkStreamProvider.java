package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

/** Custom TimedLookup for DocViewTask that always returns the stream starting at a particular mark position **/
class MarkStreamProvider implements TimedLookup {
  final MarkPositions.Mark mark;
  final DocViewTask docView;

  MarkStreamProvider(DocViewTask docView, MarkPositions.Mark mark) {
    this.docView = docView;
    this.mark = mark;
  }


  public FrameSource2 valueAt(long timeMS) {
    // The requested time is ignored. Every lookup returns the stream starting at this mark's start
    // time.
    return (FrameSource2) docView.source.getFrameSource().valueAt(mark.startMS);
  }
}
