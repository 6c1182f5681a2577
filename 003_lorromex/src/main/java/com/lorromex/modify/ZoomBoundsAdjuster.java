/*
 * Resizes a zoom rectangle from a vertical drag, keeping the full size's aspect ratio.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class ZoomBoundsAdjuster
  implements RectAdjuster
{
  ZoomBoundsAdjuster(ModSelectedZoomEditor.ZoomPlayImageContainer zoomContainer, ZoomInfo zoomInfo)
  {
    container = zoomContainer;
    info = zoomInfo;
  }
  
  // Resizes around the horizontal center, keeping the full size's aspect ratio and the bottom edge fixed
  public Rectangle adjust(int dx, int dy, Rectangle running)
  {
    // The drag is converted to a width change. For example, with a full size of 1600x900, dy -10
    // gives 17, which is odd and becomes 18, so the width splits evenly across both sides.
    int deltaX = -dy * info.fullSize.width / info.fullSize.height;
    if (deltaX % 2 != 0) {
      deltaX++;
    }
    // Integer percent of the target width. When it comes to exactly 100, the width is snapped to
    // newSize.width.
    int maintainFactor = 100 * (running.width - deltaX) / info.newSize.width;
    if (maintainFactor == 100) {
      deltaX = running.width - info.newSize.width;
    }
    running.x += deltaX / 2;
    running.width -= deltaX;
    int prevHeight = running.height;
    running.height = (running.width * info.fullSize.height / info.fullSize.width);
    // y moves up by however much the height grew, so the bottom edge stays where it was.
    running.y -= running.height - prevHeight;
    
    return running;
  }
  
  final ZoomInfo info;
  final ModSelectedZoomEditor.ZoomPlayImageContainer container;
}
