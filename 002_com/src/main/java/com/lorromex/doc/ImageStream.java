/*
 * Single-frame source handed out by MarkImageProvider on an exact mark match: nextFrame wraps the
 * provider's page image at the fixed time, and getNextTime reports 0.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.MediaFrame;
import com.lorromex.TimedImage;

/** Return only one frame with the exact requested time **/
class ImageStream implements FrameSource2 {

  final long timeMS;
  final MarkImageProvider owner;

  ImageStream(MarkImageProvider owner, long timeMS) {
    this.owner = owner;
    this.timeMS = timeMS;
  }

  public long getNextTime() {
    return 0;
  }

  public MediaFrame nextFrame() {
    return new TimedImage(owner.sourceImage, timeMS);
  }

  public void close() {
  }
}
