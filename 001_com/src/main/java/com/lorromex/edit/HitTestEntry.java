/*
 * A screen rectangle tied to a time span, used to find spans under the pointer. Its time is the
 * span start, or start + end when flipped, and entries sort left to right by the x of their
 * rectangle.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;

import java.awt.Rectangle;

class HitTestEntry implements Comparable {

  private Rectangle bounds;
  private TimeSpan span;
  private Boolean flipped;

  public HitTestEntry(Rectangle bounds, TimeSpan span, Boolean flipped) {
    this.bounds = bounds;
    this.span = span;
    this.flipped = flipped;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public TimeSpan getSpan() {
    return span;
  }

  public Boolean isFlipped() {
    return flipped;
  }

  public long getTime() {
    return getAnchorTime();
  }

  public long getAnchorTime() {
    // flipped must be non-null here, since it is unboxed.
    return isFlipped() ? getSpan().getStart() + getSpan().getEnd() : getSpan().getStart();
  }

  public int compareByX(HitTestEntry o) {
    return Integer.valueOf(getBounds().x).compareTo(o.getBounds().x);
  }

  @Override
  public int compareTo(Object bigTime) {
    return compareByX((HitTestEntry) bigTime);
  }
}
