/*
 * Maps a mouse position from full-frame coordinates into a ZoomInfo's output space. It offsets the
 * position by the zoom area origin, adds the frame translation converted to full-size units, and
 * then scales by the target width over the zoom area width.
 */
package com.lorromex.modify;

import com.lorromex.MouseState;

import java.awt.Rectangle;

public class PointZoomTransform implements ZoomTransform {
  private ZoomInfo zoomInfo;

  public PointZoomTransform(ZoomInfo zoomInfo) {
    this.zoomInfo = zoomInfo;
  }

  @Override
  public ZoomTransform createFor(ZoomInfo zoomInfo) {
    return new PointZoomTransform(zoomInfo);
  }

  public MouseState transformPoint(MouseState ms, Rectangle zoomArea) {
    // A missing zoom area, a missing state or a -1 coordinate means no position to map, so the
    // input is returned unchanged.
    if (zoomArea == null || ms == null || ms.xCoord == -1 || ms.yCoord == -1) {
      return ms;
    }
    MouseState point = ms;
    int yt = Math.max(0, zoomInfo.transY) * zoomInfo.fullSize.height / zoomInfo.newSize.height;
    int xt = Math.max(0, zoomInfo.transX) * zoomInfo.fullSize.width / zoomInfo.newSize.width;
    // Coordinates are narrowed to short, matching the MouseState constructor.
    point = new MouseState((short) (point.xCoord - zoomArea.x + xt), (short) (point.yCoord - zoomArea.y + yt), point.buttonAction, point.cursor, point.items);
    // The width ratio scales both axes.
    point = point.scaleBy(zoomInfo.newSize.width * 1.0f / (zoomArea.width * 1.0f));
    // A result outside the output bounds is replaced by a MouseState built from the items alone.
    if (point.xCoord < 0 || point.yCoord < 0 || point.xCoord > zoomInfo.newSize.width || point.yCoord > zoomInfo.newSize.height) {
      point = new MouseState(point.items);
    }
    return point;
  }

  @Override
  public Object transform(Object value, Rectangle zoomArea) {
    return transformPoint((MouseState)value, zoomArea);
  }
}
