package com.lorromex.display;

/**
 * Closes the open menu as soon as the capture frame starts being dragged.
 */
class RegionDragListener
  implements DraggableFrameListener
{
  RegionDragListener(RegionSelector regionselector)
  {
    selector = regionselector;
  }

  @Override
  public void onDragStarted(DraggableFrame draggableframe, boolean flag)
  {
    if(selector.dialog != null)
    {
      selector.endSelection();
    }
  }

  @Override
  public void onDragUpdated(DraggableFrame draggableframe, boolean flag)
  {
  }

  @Override
  public void onDragEnded(DraggableFrame draggableframe, boolean flag)
  {
  }

  final RegionSelector selector;
}
