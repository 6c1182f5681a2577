/*
 * Repaints the drag handle each time it gains or loses keyboard focus, so it is redrawn for the
 * new focus state.
 */
package com.lorromex.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class DragHandleFocusListener
  implements FocusListener
{
  DragHandleFocusListener(ControlFrame.DragHandle handle)
  {
    dragHandle = handle;
  }

  @Override
  public void focusGained(FocusEvent focusEvent)
  {
    dragHandle.repaint();
  }

  @Override
  public void focusLost(FocusEvent focusEvent)
  {
    dragHandle.repaint();
  }

  final ControlFrame.DragHandle dragHandle;
}
