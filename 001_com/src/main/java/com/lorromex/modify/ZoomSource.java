/*
 * A timed frame that either holds a ready source or defers a zoom: it keeps a pre-zoom frame, a
 * zoom area and a transform. resolveSource applies these on the first getValue and caches the
 * result in source. withTime keeps the zoom deferred while nothing has been resolved. withValue
 * wraps a resolved value in a new ZoomSource that has no transform. setZoomInfo requires an
 * existing transform, because it derives the new one from it.
 */
package com.lorromex.modify;

import com.lorromex.TimedValue;

import java.awt.Rectangle;

public class ZoomSource implements TimedValue {
  private long timestamp;
  private TimedValue source;
  private boolean animating;
  private TimedValue preZoomFrame;
  private Rectangle zoomArea;
  private long offset;
  private ZoomInfo zoomInfo;
  private ZoomTransform zoomTransform;
  private ZoomCallback callback;

  public ZoomSource(TimedValue source, ZoomInfo zoomInfo, boolean animating) {
    this.source = source;
    // This form has no transform, so its value comes only from the given source.
    timestamp = source.getTime();
    this.animating = animating;
    this.zoomInfo = zoomInfo;
  }

  public ZoomSource(ZoomTransform zoomTransform, TimedValue preZoomFrame, Rectangle zoomArea, ZoomInfo zoomInfo, long timestamp, boolean animating, long offset) {
    this.zoomTransform = zoomTransform;
    this.offset = offset;
    this.timestamp = timestamp;
    this.animating = animating;
    this.preZoomFrame = preZoomFrame;
    this.zoomArea = zoomArea;
    this.zoomInfo = zoomInfo;
  }

  public ZoomSource(ZoomSource z) {
    // Copies share the transform, frame, area, source and callback rather than duplicating them.
    this(z.getZoomTransform(), z.getPreZoomFrame(), z.getZoomArea(), z.getZoomInfo(), z.getTime(), z.isAnimating(), z.getOffset());
    source = z.source;
    callback = z.callback;
  }

  public TimedValue getPreZoomFrame() {
    return preZoomFrame;
  }

  public Rectangle getZoomArea() {
    return zoomArea;
  }

  public void setZoomArea(Rectangle zoomArea) {
    this.zoomArea = zoomArea;
  }

  public long getOffset() {
    return offset;
  }

  public void setOffset(long offset) {
    this.offset = offset;
  }

  public void setAnimating(boolean animating) {
    this.animating = animating;
  }

  public ZoomInfo getZoomInfo() {
    return zoomInfo;
  }

  public void setZoomInfo(ZoomInfo zoomInfo) {
    this.zoomInfo = zoomInfo;

    // A source that is already resolved is kept, so getValue returns the old result until
    // releaseSource clears it.
    zoomTransform = zoomTransform.createFor(zoomInfo);
  }

  public ZoomTransform getZoomTransform() {
    return zoomTransform;
  }

  public boolean isAnimating() {
    return animating;
  }

  @Override
  public long getTime() {
    return timestamp;
  }

  public boolean hasSource() {
    return source != null;
  }

  public void releaseSource() {
    // The source is dropped only when a transform can rebuild it from the pre-zoom frame.
    if (zoomTransform != null) {
      source = null;
    }
  }

  @Override
  public Object getValue() {
    Object finalValue = resolveSource().getValue();
    if (callback != null) {
      callback.accept(finalValue);
    }
    return finalValue;
  }

  private TimedValue resolveSource() {
    if (source == null) {
      // The zoomed value is stamped with this source's timestamp, not the pre-zoom frame's.
      source = preZoomFrame.withValue(zoomTransform.transform(preZoomFrame.getValue(), zoomArea), timestamp);
    }
    return source;
  }

  @Override
  public TimedValue withValue(Object value, long time) {
    return new ZoomSource(resolveSource().withValue(value, time), zoomInfo, animating);
  }

  @Override
  public TimedValue withTime(long time) {
    // An unresolved source gives a deferred copy at the new time; a resolved one is wrapped with
    // its value.
    return source == null ? new ZoomSource(zoomTransform, preZoomFrame, zoomArea, zoomInfo, time, animating, offset) : withValue(source.getValue(), time);
  }

  @Override
  public String toString() {
    return "Zoomed: " + timestamp + " animating: " + animating + " zoom: " + zoomArea + " prezoom: " + preZoomFrame;
  }
}
