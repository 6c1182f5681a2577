package com.lorromex.doc;

import com.lorromex.CapturedMouse;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;
import com.lorromex.MouseState;
import com.lorromex.modify.PointZoomTransform;
import com.lorromex.modify.ZoomRectTransform;

import java.awt.Rectangle;

/** FrameSource to return only one record, the modified mouse event at the corresponding time **/
class ModifiedEventStream implements FrameSource2 {

  final long timeMS;
  final CutAwareFrameSource source;
  private boolean done;

  ModifiedEventStream(CutAwareFrameSource src, long timeMS) {
    source = src;
    this.timeMS = timeMS;
  }

  /**
   * Always zero, because this stream yields one item only.
   */
  public long getNextTime() {
    // This stream is for one item only
    return 0;
  }

  public MediaFrame nextFrame() {
    if (done) {
      return null;
    }
    done = true;
    FrameSource2 lookup = (FrameSource2) source.owner.owner.getMouseLookup().valueAt(timeMS);
    MediaFrame entry = lookup.nextFrame();
    // Closed right after the first entry, since only the event at timeMS is needed.
    lookup.close();

    // A time with no mouse event yields null.
    if (entry == null) {
      return null;
    }

    // The library's recordings keep the mouse as a MouseState: mapped through the same zoom.
    if (entry.getImage() instanceof MouseState) {
      return new CapturedMouse(new PointZoomTransform(source.zoomInfo).transformPoint(
          (MouseState) entry.getImage(), new Rectangle(source.zoomInfo.fullSize)), timeMS);
    }

    // The event is mapped through the zoom against the full-size rectangle. It is restamped with
    // this stream's timeMS rather than the entry's own time.
    CapturedMouseEvent result = new ZoomRectTransform(source.zoomInfo).transform(
      (CapturedMouseEvent) entry.getImage(),
      new Rectangle(source.zoomInfo.fullSize)
    );

    return new MouseFrame(
        result,
        timeMS
    );
  }

  public void close() {
  }
}
