/*
 * A draggable frame whose drag corners are its top-left location and the point one frame height
 * below it.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

class PreviewDraggableFrame extends DraggableFrame {
  /**
   * Holds the CaptureFrame passed as parent; the AWT owner frame goes to the superclass.
   */
  final CaptureFrame owner;
  
  PreviewDraggableFrame(CaptureFrame parent, Frame owner, Dimension screenSize, Point clickPoint, DisplayLayer dragLayer) {
    super(owner, screenSize, clickPoint, dragLayer);
    this.owner = parent;
  }
  
  protected Point[] getCorners(Dimension size) {
    Point corner = getFrameLocation();
    return new Point[] { corner, new Point(corner.x, corner.y + size.height) };
  }
}
