/*
 * Computes the outline of a speech-bubble callout: a rectangle plus an optional triangular tail
 * toward a target point. The constructor picks the edge the tail leaves from by where the target
 * lies, slides the tail base along that edge until the angle to the tip falls inside a set window,
 * and stores three tail points relative to the rectangle's origin. getShape and getRoundedShape
 * build a plain or rounded body, and addTail merges the tail into it after translating the points
 * back to absolute coordinates.
 */
package com.lorromex;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;

public class CalloutGeometry
{
  /**
   * Holds the chosen edge; its bounds are filled in only when no tail is placed.
   */
  CalloutInfo info = new CalloutInfo();
  /**
   * Base start, tip and base end, relative to bounds; the two base entries stay null when no tail
   * fits.
   */
  Point[] tailPoints = new Point[3];
  Rectangle bounds;

  public CalloutGeometry(Rectangle rect, Point target, int inset)
  {
    // Copied so later changes to the caller's rectangle don't move the shape, whereas info.bounds
    // below keeps the caller's object itself.
    this.bounds = ((Rectangle)rect.clone());
    if (target != null) {
      int halfBase = 12;
      int margin = 0;

      Point tip = new Point(target.x - rect.x, target.y - rect.y);
      this.tailPoints[1] = tip;
      // Slide the tail base along the edge until the angle to the tip is within range
      if (tip.y < 0) {
        // If the base can't fit here, control falls through to the side checks, and the
        // positioning is overwritten or cleared.
        this.info.positioning = TextImageHelper.Positioning.top;
        int x = rect.width / 2;
        int y = inset;
        int angle = (int)TextImageHelper.angleDegrees(new Point(x, y), tip);
        // Each loop tests the current x and then steps it one pixel, so x ends one past the last
        // point tested.
        if (angle > 315)
          while (angle > 315) angle = (int)TextImageHelper.angleDegrees(new Point(x++, y), tip);
        else if (angle < 225) {
          while (angle < 225) angle = (int)TextImageHelper.angleDegrees(new Point(x--, y), tip);
        }
        // With width 100 the base starts centred at 50 and spans 38 to 62, well inside; a base
        // that would reach either side edge is rejected.
        if ((x - halfBase > margin) && (rect.width - margin > x + halfBase)) {
          this.tailPoints[0] = new Point(x - halfBase, y);
          this.tailPoints[2] = new Point(x + halfBase, y);
          return;
        }
      }
      if (tip.y > rect.height) {
        this.info.positioning = TextImageHelper.Positioning.bottom;
        int x = rect.width / 2;
        int y = rect.height - 2 * inset;
        int angle = (int)TextImageHelper.angleDegrees(new Point(x, y), tip);
        if (angle < 45)
          while (angle < 45) angle = (int)TextImageHelper.angleDegrees(new Point(x++, y), tip);
        else if (angle > 135) {
          while (angle > 135) angle = (int)TextImageHelper.angleDegrees(new Point(x--, y), tip);
        }
        if ((x - halfBase > margin) && (rect.width - margin > x + halfBase)) {
          this.tailPoints[0] = new Point(x - halfBase, y);
          this.tailPoints[2] = new Point(x + halfBase, y);
          return;
        }
      }
      if (tip.x < 0) {
        this.info.positioning = TextImageHelper.Positioning.left;
        int x = inset;
        int y = rect.height / 2;
        int angle = (int)TextImageHelper.angleDegrees(new Point(x, y), tip);
        if ((angle > 225) && (angle < 270))
          while ((angle > 225) && (angle < 270)) angle = (int)TextImageHelper.angleDegrees(new Point(x, y--), tip);
        else if ((angle > 90) && (angle < 135)) {
          while ((angle > 90) && (angle < 135)) angle = (int)TextImageHelper.angleDegrees(new Point(x, y++), tip);
        }
        // Side tails always succeed; the base ends are clamped to the rectangle's height instead
        // of being rejected.
        this.tailPoints[0] = new Point(x, Math.max(margin, y - halfBase));
        this.tailPoints[2] = new Point(x, Math.min(rect.height - margin, y + halfBase));
        return;
      }
      if (tip.x > rect.width) {
        this.info.positioning = TextImageHelper.Positioning.right;
        int x = rect.width - inset;
        int y = rect.height / 2;
        int angle = (int)TextImageHelper.angleDegrees(new Point(x, y), tip);
        if ((angle > 45) && (angle < 90))
          while ((angle > 45) && (angle < 90)) angle = (int)TextImageHelper.angleDegrees(new Point(x, y++), tip);
        else if ((angle > 270) && (angle < 315)) {
          while ((angle > 270) && (angle < 315)) angle = (int)TextImageHelper.angleDegrees(new Point(x, y--), tip);
        }
        this.tailPoints[0] = new Point(x, Math.max(margin, y - halfBase));
        this.tailPoints[2] = new Point(x, Math.min(rect.height - margin, y + halfBase));
        return;
      }
    }
    // Reached when there is no target, the target lies inside the rectangle, or a top or bottom
    // base did not fit and no side case applied.
    this.info.positioning = null;
    this.info.bounds = rect;
  }

  public Point[] getTailPoints() {
    return this.tailPoints;
  }

  public CalloutInfo getInfo() {
    return this.info;
  }

  public Shape getShape() {
    // Width and height shrink by one so the outline's far edges land on the last pixel inside
    // bounds.
    return addTail(new Rectangle(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1));
  }

  public Shape getRoundedShape(int arc)
  {
    return addTail(new RoundRectangle2D.Float(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1, arc, arc));
  }

  private Shape addTail(Shape shape)
  {
    if (this.tailPoints[0] != null) {
      Area area = new Area(shape);
      Path2D tail = new Path2D.Float();
      tail.moveTo(this.tailPoints[0].x + this.bounds.x, this.tailPoints[0].y + this.bounds.y);
      tail.lineTo(this.tailPoints[1].x + this.bounds.x, this.tailPoints[1].y + this.bounds.y);
      tail.lineTo(this.tailPoints[2].x + this.bounds.x, this.tailPoints[2].y + this.bounds.y);
      tail.closePath();
      area.add(new Area(tail));
      return area;
    }
    return shape;
  }
}
