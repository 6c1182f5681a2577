/*
 * Produces zoomed frames from a source frame stream and a set of marks whose objects are zoom
 * rectangles. Between source frames it emits extra frames at animation-step times, so the zoom can
 * move while one source image is held. Each nextFrame call pulls a source frame only once
 * positionMS has reached the source's next time. It then finds the mark covering positionMS, steps
 * through a RectangleAnimator animation toward that mark's rectangle, and wraps the held frame in
 * a LazyZoomedFrame. Finally it moves positionMS to the next step, mark or source time;
 * getNextTime reports it, with -1 meaning finished.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.RectangleAnimator;
import com.lorromex.modify.LazyZoomedFrame;
import com.lorromex.modify.Zoomable;
import com.lorromex.modify.ZoomInfo;

import java.awt.Dimension;
import java.awt.Rectangle;

public class ZoomFrameSource implements FrameSource2 {
  private MarkPositions markPositions;
  /** Interpolated zoom rectangles within the current mark. */
  private MarkPositions subMarkPositions;

  private boolean inZoomAnimation;
  private FrameSource2 source;
  /**
   * Next time of the source, -1 when the source is exhausted.
   */
  private long sourceTimeMS;
  private Rectangle currentArea;
  /**
   * Start of the last mark with a zoom selection; a held frame whose own offset is later keeps its
   * own zoom.
   */
  private long markStartMS;
  private Zoomable frameFactory;
  private MediaFrame lastFrame;
  /**
   * Set once the held frame has been re-zoomed in place; cleared when a new source frame arrives.
   */
  private boolean needsRedraw;
  /**
   * Output time of the next frame, -1 when no more frames will come.
   */
  private long positionMS;

  public ZoomFrameSource(FrameSource2 source, long contentStartMS, MarkPositions allMarkPositions, Zoomable frameFactory) {
    this.markPositions = allMarkPositions;
    this.source = source;
    this.frameFactory = frameFactory;
    this.positionMS = contentStartMS;
    sourceTimeMS = this.source.getNextTime();
    // An empty source ends output at once: nextFrame then returns null.
    if (sourceTimeMS == -1)
      positionMS = -1;

    MarkPositions.Mark m = this.markPositions.getMarkAt(contentStartMS);
    // When a mark is still running at the start time, its animation began from the previous mark's
    // rectangle, so that rectangle is the starting area; with no mark at all, firstZoom is used.
    if (m != null && m.startMS + m.lenMS > contentStartMS)
      m = this.markPositions.getPrevious(m);

    if (m != null)
      currentArea = (Rectangle)m.obj;
    else
      currentArea = ((ZoomInfo)this.markPositions.getInfo()).firstZoom;
  }

  @Override
  public MediaFrame nextFrame() {
    // Only pull the next source frame once the zoom position has caught up with it.
    if (lastFrame == null || sourceTimeMS <= positionMS) {
      MediaFrame f = source.nextFrame();
      if (f != null) {
        lastFrame = f;
        needsRedraw = false;
      }
      // Else, it's over.
      sourceTimeMS = source.getNextTime();
    }

    if (lastFrame != null && positionMS != -1) {
      // The area is chosen lazily: from the frame's own zoom rectangle if it has one, else the
      // full size.
      if (currentArea == null) {
        ZoomInfo zoomInfo = (ZoomInfo)markPositions.getInfo();
        if (lastFrame instanceof LazyZoomedFrame && ((LazyZoomedFrame)lastFrame).getZoomRect() != null)
          currentArea = scaleRectangle(zoomInfo, ((LazyZoomedFrame)lastFrame).getZoomRect(), ((LazyZoomedFrame)lastFrame).getZoomInfo());
        else
          currentArea = new Rectangle(zoomInfo.fullSize);
      }

      if (lastFrame instanceof LazyZoomedFrame && ((LazyZoomedFrame)lastFrame).getZoomRect() != null) {
        if (((LazyZoomedFrame)lastFrame).getTimeOffset() > markStartMS)
          currentArea = scaleRectangle((ZoomInfo)markPositions.getInfo(),
              ((LazyZoomedFrame)lastFrame).getZoomRect(), ((LazyZoomedFrame)lastFrame).getZoomInfo());
      }

      Rectangle area = new Rectangle(currentArea);
      long nextMarkStartMS = -1;
      boolean inMark = false;

      ZoomInfo fullZoomInfo = (ZoomInfo)markPositions.getInfo();
      MarkPositions.Mark srcM = null;
      MarkPositions.Mark nextM = null;

      // srcM ends as the last examined mark whose span, end included, contains positionMS; the
      // loop stops at the first mark starting after positionMS, so marks listed later are not
      // examined.
      for (MarkPositions.Mark at : markPositions.getMarks()) {
        if (positionMS >= at.startMS && positionMS <= at.startMS + at.lenMS) {
          srcM = at;
        }

        if (at.startMS > positionMS) {
          nextM = at;
          break;
        }
      }

      // A mark with a negative position has no zoom selection.
      if (srcM != null && (((Rectangle)srcM.obj).x < 0 || ((Rectangle)srcM.obj).y < 0)) {
        srcM = null;
      }

      if (srcM != null) {
        markStartMS = srcM.startMS;
        // At the mark's exact end the target rectangle becomes current and the animation is
        // dropped, so the next mark builds a fresh one from here.
        if (positionMS == srcM.startMS + srcM.lenMS) {
          subMarkPositions = null;
          inZoomAnimation = false;
          currentArea = (Rectangle)srcM.obj;
          area = (Rectangle)srcM.obj;
          if (nextM != null)
            nextMarkStartMS = Math.min(nextM.startMS, sourceTimeMS);
        }
        else if (srcM.lenMS > 0) {
          // The animation is built once per mark from the area held when it starts, then reused
          // until the mark's end is reached.
          if (subMarkPositions == null)
            subMarkPositions = RectangleAnimator.animate(currentArea, (Rectangle)srcM.obj, (int)srcM.lenMS, 50);

          // Step lookup is relative to the mark: at position 1200 in a mark starting at 1000 the
          // step at 200 is used.
          long timeSinceMarkStartMS = positionMS - srcM.startMS;
          MarkPositions.Mark sub = subMarkPositions.getMarkAt(timeSinceMarkStartMS);
          if (sub != null) {
            inMark = true;
            area = (Rectangle)sub.obj;
          }

          // Sub-steps hold times relative to the mark and are made absolute here; after the last
          // step the mark's end is scheduled so the branch above settles the area.
          MarkPositions.Mark nSub = subMarkPositions.getNext(sub);
          if (nSub != null)
            nextMarkStartMS = nSub.startMS + srcM.startMS;
          else
            nextMarkStartMS = srcM.startMS + srcM.lenMS;
        }
      }
      else if (nextM != null) {
        nextMarkStartMS = Math.min(nextM.startMS, sourceTimeMS);
      }

      MediaFrame fnl = null;
      if (lastFrame instanceof LazyZoomedFrame) {
        LazyZoomedFrame lf = (LazyZoomedFrame)lastFrame;

        // Only frames at or before the current mark are re-zoomed; later frames carry their own
        // zoom and pass through.
        if (lf.getTimeOffset() <= markStartMS) {
          // A frame with an inner frame is wrapped again at the new size with the rectangle
          // rescaled; otherwise the held frame is updated in place and returned with positionMS as
          // its time.
          if (needsRedraw == false && lf.hasInner()) {
            ZoomInfo newZoomInfo = ZoomInfo.create(fullZoomInfo.newSize, fullZoomInfo.newSize);
            Rectangle newRect = scaleRectangle(newZoomInfo, area, fullZoomInfo);
            fnl = new LazyZoomedFrame(frameFactory.withZoom(newZoomInfo), lf, newRect, newZoomInfo, positionMS, inMark, markStartMS);
            needsRedraw = false;
          }
          else {
            if (!(inZoomAnimation && inMark))
              area = scaleRectangle(lf.getZoomInfo(), area, fullZoomInfo);
            lf.setZoomRect(area);
            lf.setTimeOffset(markStartMS);
            lf.setAnimating(inMark);
            fnl = lf.withTime(positionMS);
            needsRedraw = true;
          }
        }
        else
          fnl = lf;
      }

      if (fnl == null)
        fnl = new LazyZoomedFrame(frameFactory, lastFrame, area, fullZoomInfo, positionMS, inMark, markStartMS);

      // Next time.
      if (nextMarkStartMS == -1) {
        // With no step or mark pending, output follows the source, and a source time of -1 ends
        // it.
        positionMS = sourceTimeMS;
      }
      else {
        if (sourceTimeMS == -1)
          positionMS = nextMarkStartMS;
        else
          positionMS = nextMarkStartMS;
      }

      return fnl;
    }
    return null;
  }

  @Override
  public long getNextTime() {
    return positionMS;
  }

  /**
   * Drops references and closes the source once; later calls find it null.
   */
  @Override
  public void close() {
    lastFrame = null;
    frameFactory = null;
    if (source != null) {
      source.close();
      source = null;
    }
  }

  /**
   * Rescales a rectangle measured against newInfo's full size into oldInfo's full size; with
   * 1920x1080 old and 960x540 new, (100,50,400,200) becomes (200,100,800,400). With a null oldInfo
   * or equal sizes the same rectangle object comes back.
   */
  private Rectangle scaleRectangle(ZoomInfo oldInfo, Rectangle rect, ZoomInfo newInfo) {
    Rectangle ret = rect;
    if (oldInfo != null && !oldInfo.fullSize.equals(newInfo.fullSize)) {
      Dimension origSize = oldInfo.fullSize;
      Dimension newSize = newInfo.fullSize;

      int x = Math.round(rect.x * origSize.width * 1.0f / newSize.width);
      int y = Math.round(rect.y * origSize.height * 1.0f / newSize.height);
      int w = Math.round(rect.width * origSize.width * 1.0f / newSize.width);
      int h = Math.round(rect.height * origSize.height * 1.0f / newSize.height);

      ret = new Rectangle(x, y, w, h);
    }

    return ret;
  }
}
