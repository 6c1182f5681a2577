package com.lorromex.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Repaints the drag handle whenever it gains or loses keyboard focus.
 */
class DragHandleFocusListener
  implements FocusListener
{
  DragHandleFocusListener(ControlFrame.DragHandle draghandle)
  {
    dragHandle = draghandle;
  }

  @Override
  public void focusGained(FocusEvent focusevent)
  {
    dragHandle.repaint();
  }

  @Override
  public void focusLost(FocusEvent focusevent)
  {
    dragHandle.repaint();
  }

  final ControlFrame.DragHandle dragHandle;
}
