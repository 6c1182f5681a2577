package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;

/** Builds a stream shifted by the leading cut and limited to the play length **/
class OffsetStreamProvider implements TimedLookup {
  final DocViewTask docView;

  OffsetStreamProvider(DocViewTask docViewTask) {
    this.docView = docViewTask;
  }

  public FrameSource2 valueAt(long timeMS) {
    // Reads the source at timeMS plus the leading cut, then shifts timestamps back by the cut and
    // stops at the play length. With a 2000 ms cut, a request for 500 reads the source at 2500.
    FrameSource2 src = (FrameSource2) docView.source.getMouseSource().valueAt(timeMS + docView.leadingCutMS);
    //Apply an offset to our information
    src = new TimeLimitedFrameSource(
        new OffsetFrameSource(
            src,
          -docView.leadingCutMS
        ),
        docView.playLengthMS
    );

    return src;
  }
}
