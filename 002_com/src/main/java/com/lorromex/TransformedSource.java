/*
 * Frame source decorator that passes timing and close through to an inner source. Each frame's
 * image, which must be a CapturedMouseEvent, is replaced by the zoom transform painted over the
 * reader's full area, and the frame time is kept.
 */
package com.lorromex;

import com.lorromex.modify.ZoomRectTransform;

class TransformedSource implements FrameSource2 {
  final FrameSource2 inner;
  final ZoomRectTransform transform;
  final ZoomedCaptureReader context;
  
  TransformedSource(ZoomedCaptureReader context, FrameSource2 inner, ZoomRectTransform transform) {
    this.context = context;
    this.inner = inner;
    this.transform = transform;
  }
  
  public long getNextTime() {
    return inner.getNextTime();      
  }
  
  public MediaFrame nextFrame() {
    MediaFrame frame = inner.nextFrame();
    if (frame==null)
      return frame;
    else
      return frame.withImage(transform.paintZoom((CapturedMouseEvent)frame.getImage(), context.fullArea), frame.getTime());
  }
  
  public void close() {
    inner.close();
  }
}
