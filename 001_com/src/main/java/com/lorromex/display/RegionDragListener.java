/*
 * Closes an open region menu as soon as the capture frame starts being dragged; drag updates and
 * drag ends are ignored.
 */
package com.lorromex.display;

class RegionDragListener
  implements DraggableFrameListener
{
  RegionDragListener(RegionSelector regionSelector)
  {
    // beginSelection registers this listener and endSelection removes it again.
    selector = regionSelector;
  }

  @Override
  public void onDragStarted(DraggableFrame draggableFrame, boolean flag)
  {
    if(selector.dialog != null)
    {
      selector.endSelection();
    }
  }

  @Override
  public void onDragUpdated(DraggableFrame draggableFrame, boolean flag)
  {
  }

  @Override
  public void onDragEnded(DraggableFrame draggableFrame, boolean flag)
  {
  }

  final RegionSelector selector;
}
