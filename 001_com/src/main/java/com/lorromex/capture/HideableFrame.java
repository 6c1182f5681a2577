package com.lorromex.capture;

import com.lorromex.common.Logger3;
import com.lorromex.display.DraggableFrame;
import com.lorromex.display.TiledBackground;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The full screen message shown while capturing the whole screen. A press inside hideArea hides
 * it; any other press drags it.
 */
class HideableFrame extends DraggableFrame
{
  final CaptureSessionController owner;
  final Rectangle hideArea;

  HideableFrame(CaptureSessionController controller, Frame frame, Point point, TiledBackground image, Rectangle hideArea)
  {
    super(frame, point, image);
    this.owner = controller;
    this.hideArea = hideArea;
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    // With a null hideArea every press goes to the normal drag handling.
    if ((this.hideArea != null) && (this.hideArea.contains(event.getPoint())))
    {
      Logger3.log("Hiding message since user clicked on Hide.");
      setVisible2(false);
    }
    else
    {
      super.mousePressed(event);
    }
  }
}
