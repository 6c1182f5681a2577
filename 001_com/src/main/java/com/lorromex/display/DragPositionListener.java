/*
 * Keeps the control bar, the pause overlay and the recorder's drag frame in step while a frame is
 * dragged. At drag start the drag frame and the tips are hidden. For a frame other than the bar,
 * the bar is also hidden unless the overlay is shown, and the capture frame and overlay positions
 * are remembered. Each update recenters the bar, moves and shows the overlay, and centers the drag
 * frame on the capture frame. While the frame is suppressed, a drag only hides the drag frame and
 * the tips.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class DragPositionListener extends NoOpFrameListener
{
  DragPositionListener(ControlFrame controlFrame)
  {
    this.controlFrame = controlFrame;
  }

  @Override
  public void onDragStarted(DraggableFrame frame, boolean resizing)
  {
    DraggableFrame dragFrame = controlFrame.recorder.getDragFrame();
    if(dragFrame != null)
    {
      dragFrame.setFrameVisible(false);
    }
    controlFrame.controlOverlay.hideTips();
    if(controlFrame.suppressed)
    {
      return;
    }
    if(frame == controlFrame.draggableFrame)
    {
      return;
    }
    if(!controlFrame.overlayShown)
    {
      controlFrame.draggableFrame.setFrameVisible(false);
    }
    if(controlFrame.pauseOverlay != null)
    {
      // The start points are recorded only when there is a pause overlay; onDragUpdated checks
      // startLocation, so without a recorded start it leaves the overlay alone.
      startLocation = controlFrame.captureFrame.getFrameBounds().getLocation();
      dragOffset = controlFrame.pauseOverlay.getOverlayLocation();
      controlFrame.pauseOverlay.setOverlayVisible(false);
    }
  }

  @Override
  public void onDragUpdated(DraggableFrame frame, boolean resizing)
  {
    if(controlFrame.suppressed)
    {
      return;
    }
    if(frame != controlFrame.draggableFrame)
    {
      if(!controlFrame.overlayShown)
      {
        controlFrame.centerControls();
        controlFrame.draggableFrame.setFrameVisible(true);
      }
      if(controlFrame.pauseOverlay != null && startLocation != null)
      {
        Rectangle bounds = controlFrame.captureFrame.getFrameBounds();
        Point location = bounds.getLocation();
        dragOffset.translate(location.x - startLocation.x, location.y - startLocation.y);
        controlFrame.pauseOverlay.setOverlayLocation(dragOffset);
        controlFrame.pauseOverlay.setOverlayVisible(true);
      }
      controlFrame.captureFrame.setRegion(controlFrame.captureFrame.getRegion());
    }
    DraggableFrame dragFrame = controlFrame.recorder.getDragFrame();
    if(dragFrame != null)
    {
      Rectangle bounds = controlFrame.captureFrame.getFrameBounds();
      // For example, bounds x=100 and width=400 with a drag frame 200 wide give x = 100 + 200 -
      // 100 = 200; y is worked out the same way.
      Point centered = new Point(((bounds.x + (bounds.width / 2)) - (dragFrame.getFrameWidth() / 2)), ((bounds.y + (bounds.height / 2)) - (dragFrame.getFrameHeight() / 2)));
      dragFrame.setFrameLocation(centered.x, centered.y);
      dragFrame.setFrameVisible(true);
    }
  }

  final ControlFrame controlFrame;
  Point startLocation;
  Point dragOffset;
}
