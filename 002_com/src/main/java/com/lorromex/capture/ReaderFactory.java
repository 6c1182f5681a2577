package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.MarkSkippingFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;

class ReaderFactory implements TimedLookup {
  final PlaybackController owner;

  ReaderFactory(PlaybackController owner) {
    this.owner = owner;
  }

  /**
   * Builds a new reader chain on every call. The time is mapped through mapToCutFree first, and
   * the limit is the duration minus the cuts: 9000 and 2000 give 7000.
   */
  public FrameSource2 valueAt(long time) {
    TrimmedFrameReader trimmedFrameReader = new TrimmedFrameReader(this);
    MarkSkippingFrameSource source = new MarkSkippingFrameSource(trimmedFrameReader,
        owner.mapToCutFree(time), owner.owner.marks);

    return new TimeLimitedFrameSource(source,
        owner.owner.durationMS - owner.owner.marks.getTotalLength());
  }
}
