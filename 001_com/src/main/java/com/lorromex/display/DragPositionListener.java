package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Keeps the controls, the pause overlay and the recorder's drag frame placed around the capture
 * frame while it is dragged.
 */
class DragPositionListener extends NoOpFrameListener
{
  DragPositionListener(ControlFrame controlframe)
  {
    controlFrame = controlframe;
  }

  @Override
  public void onDragStarted(DraggableFrame draggableframe, boolean flag)
  {
    // The recorder's drag frame and all tips are hidden at the start of every drag, even when
    // suppressed.
    DraggableFrame draggableframe1 = controlFrame.recorder.getDragFrame();
    if(draggableframe1 != null)
    {
      draggableframe1.setFrameVisible(false);
    }
    controlFrame.controlOverlay.hideTips();
    if(controlFrame.suppressed)
    {
      return;
    }
    // Dragging the controls window itself needs no repositioning of the controls.
    if(draggableframe == controlFrame.draggableFrame)
    {
      return;
    }
    // Controls that are not shown as an overlay are hidden for the drag and brought back in
    // onDragUpdated.
    if(!controlFrame.overlayShown)
    {
      controlFrame.draggableFrame.setFrameVisible(false);
    }
    if(controlFrame.pauseOverlay != null)
    {
      // Records the capture frame and overlay positions at drag start. startLocation stays null
      // when there is no pause overlay.
      startLocation = controlFrame.captureFrame.getFrameBounds().getLocation();
      dragOffset = controlFrame.pauseOverlay.getOverlayLocation();
      controlFrame.pauseOverlay.setOverlayVisible(false);
    }
  }

  @Override
  public void onDragUpdated(DraggableFrame draggableframe, boolean flag)
  {
    if(controlFrame.suppressed)
    {
      return;
    }
    // Only drags of some other frame move the controls and the overlay.
    if(draggableframe != controlFrame.draggableFrame)
    {
      if(!controlFrame.overlayShown)
      {
        controlFrame.centerControls();
        controlFrame.draggableFrame.setFrameVisible(true);
      }
      if(controlFrame.pauseOverlay != null && startLocation != null)
      {
        Rectangle rectangle = controlFrame.captureFrame.getFrameBounds();
        Point point = rectangle.getLocation();
        // Translates dragOffset in place by the capture frame's displacement from startLocation.
        dragOffset.translate(point.x - startLocation.x, point.y - startLocation.y);
        controlFrame.pauseOverlay.setOverlayLocation(dragOffset);
        controlFrame.pauseOverlay.setOverlayVisible(true);
      }
      // Setting the current region again reapplies it at the new bounds.
      controlFrame.captureFrame.setRegion(controlFrame.captureFrame.getRegion());
    }
    DraggableFrame draggableframe1 = controlFrame.recorder.getDragFrame();
    if(draggableframe1 != null)
    {
      Rectangle rectangle1 = controlFrame.captureFrame.getFrameBounds();
      // Centers the drag frame on the capture frame, for example bounds x=100, width=400 and a
      // frame width of 200 give x=100+200-100=200.
      Point point1 = new Point(((rectangle1.x + (rectangle1.width / 2)) - (draggableframe1.getFrameWidth() / 2)), ((rectangle1.y + (rectangle1.height / 2)) - (draggableframe1.getFrameHeight() / 2)));
      draggableframe1.setFrameLocation(point1.x, point1.y);
      draggableframe1.setFrameVisible(true);
    }
  }

  final ControlFrame controlFrame;
  Point startLocation;
  Point dragOffset;
}
