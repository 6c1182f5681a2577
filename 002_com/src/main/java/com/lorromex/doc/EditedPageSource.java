package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

/** Custom TimedLookup for DocViewTask that always returns the mouse track starting at a particular mark position **/
class EditedPageSource implements TimedLookup {
  final MarkPositions.Mark mark;
  final DocViewTask docView;

  EditedPageSource(DocViewTask docView, MarkPositions.Mark mark) {
    this.docView = docView;
    this.mark = mark;
  }

  public FrameSource2 valueAt(long timeMS) {
    // The requested time is ignored, as in MarkStreamProvider.
    return (FrameSource2) docView.source.getMouseSource().valueAt(mark.startMS);
  }
}
