package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Draggable window that paints the control frame's prerendered image and holds still while the
 * frame is suppressed.
 */
class ContentFrame extends DraggableFrame
{
  ContentFrame(ControlFrame frame, Frame window, Dimension size, Point location, DisplayLayer renderer, boolean needsFocus, boolean decorateDraw)
  {
    super(window, size, location, renderer, needsFocus, decorateDraw);
    this.frame = frame;
  }

  @Override
  public boolean isOverlayPainted()
  {
    return true;
  }

  @Override
  public void moveTo(Point point)
  {
    // While suppressed, moves are dropped rather than queued.
    if(frame.suppressed)
    {
      return;
    }
    else
    {
      super.moveTo(point);
      return;
    }
  }

  @Override
  protected void snapToEdges(Point point, Dimension dimension)
  {
    // Snapping is skipped too, so a suppressed frame never jumps to an edge.
    if(frame.suppressed)
    {
      return;
    }
    else
    {
      super.snapToEdges(point, dimension);
      return;
    }
  }

  @Override
  protected void drawCachedImage(BufferedImage image, Graphics2D g2)
  {
    // Draws the frame's renderedImage at the origin. The cached image passed in is not used.
    g2.drawImage(frame.renderedImage, 0, 0, null);
  }

  @Override
  public void paint(Graphics g)
  {
  }

  /** The window the control bar is drawn in. */
  public java.awt.Window getMainWindow()
  {
    return getWindow();
  }

  /** Draws the bar again from the frame's current items. */
  public void refresh()
  {
    frame.renderControls();
    repaintWindow();
  }

  /** Enables or disables the record button on the bar. */
  public void setRecordEnabled(boolean enabled)
  {
    if(frame.recordButton != null)
    {
      frame.recordButton.setDisabled(!enabled);
    }
    refresh();
  }

  /** While syncing with a resize of the capture frame the bar holds still (moves are dropped). */
  public void setSyncing(boolean syncing)
  {
    frame.suppressed = syncing;
  }

  public Point getLocation()
  {
    return getLocation3();
  }

  public void setWindowLocation(Point location)
  {
    setLocation3(location);
  }

  final ControlFrame frame;
}
