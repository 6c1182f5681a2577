/*
 * Builds a draggable window, owned by a CaptureController, that sends each mouse press either to
 * hiding or to normal dragging.
 */
package com.lorromex.capture;

import com.lorromex.common.Log2;
import com.lorromex.display.DraggableWindow;
import com.lorromex.display.NinePatchBorder;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Draggable window in which a press inside hideArea hides the box instead of starting a drag.
 */
class HideableBox extends DraggableWindow
{
  final CaptureController owner;
  final Rectangle hideArea;

  HideableBox(CaptureController controller, Frame frame, Point point, NinePatchBorder border, Rectangle hideArea)
  {
    super(frame, point, border);
    this.owner = controller;
    this.hideArea = hideArea;
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    // hideArea is tested against event.getPoint(), which is relative to the event's source
    // component; a null area makes every press a drag.
    if ((this.hideArea != null) && (this.hideArea.contains(event.getPoint())))
    {
      Log2.info("Hiding box since user clicked on Hide.");
      setVisible2(false);
    }
    else
    {
      super.mousePressed(event);
    }
  }
}
