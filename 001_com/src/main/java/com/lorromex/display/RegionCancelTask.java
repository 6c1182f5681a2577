/*
 * Closes the open region menu when a mouse press, handled later on the event queue, falls outside
 * both the menu and the selector's item.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class RegionCancelTask
  implements Runnable
{
  RegionCancelTask(RegionMouseListener regionMouseListener, Point point)
  {
    listener = regionMouseListener;
    this.point = point;
  }

  @Override
  public void run()
  {
    Rectangle rectangle = new Rectangle(listener.selector.frame.getItemLocation(listener.selector.item), listener.selector.item.getItemSize());
    // A press on the item itself is left to performAction, which closes the menu on its own; this
    // avoids closing the menu and then reopening it.
    if(listener.selector.dialog == null || listener.selector.dialog.getBounds().contains(point) || rectangle.contains(point))
    {
      return;
    } else
    {
      listener.selector.endSelection();
      return;
    }
  }

  final RegionMouseListener listener;
  final Point point;
}
