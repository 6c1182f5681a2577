/*
 * Forwards every mouse event, with the same arguments, to each handler in Native.listeners in list
 * order. It keeps no state of its own, so the contents of that list decide who hears later events.
 */
package com.lorromex;

import java.awt.Point;
import java.util.List;

class ListenerBroadcaster
  implements MouseEventHandler
{
  public void reset()
  {
    for (MouseEventHandler handler : (List<MouseEventHandler>)Native.listeners) {
      handler.reset();
    }
  }
  
  public void onButtonDown(Point location, MouseListener.Button button)
  {
    for (MouseEventHandler handler : (List<MouseEventHandler>)Native.listeners) {
      handler.onButtonDown(location, button);
    }
  }
  
  public void onButtonUp(Point location, MouseListener.Button button)
  {
    for (MouseEventHandler handler : (List<MouseEventHandler>)Native.listeners) {
      handler.onButtonUp(location, button);
    }
  }
  
  public void onMove(Point point)
  {
    for (MouseEventHandler handler : (List<MouseEventHandler>)Native.listeners) {
      handler.onMove(point);
    }
  }
  
  public void onEvent(MouseCursor currentCursor)
  {
    for (MouseEventHandler handler : (List<MouseEventHandler>)Native.listeners) {
      handler.onEvent(currentCursor);
    }
  }
}
