/*
 * Moves the draggable frame one step with the arrow keys, and only while moving the preview is
 * allowed.
 */
package com.lorromex.display;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class DragHandleKeyListener extends KeyAdapter
{

  DragHandleKeyListener(ControlFrame.DragHandle handle)
  {
    dragHandle = handle;
  }

  @Override
  public void keyPressed(KeyEvent keyEvent)
  {
    int i = 0;
    int j = 0;
    if(ControlFrame.isPreviewMoveAllowed())
    {
      // Codes 37 to 40 are the AWT key codes VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN.
      if(keyEvent.getKeyCode() == 37)
      {
        i = -1;
      } else
      if(keyEvent.getKeyCode() == 39)
      {
        i = 1;
      } else
      if(keyEvent.getKeyCode() == 38)
      {
        j = -1;
      } else
      if(keyEvent.getKeyCode() == 40)
      {
        j = 1;
      }
      if(i != 0 || j != 0)
      {
        // The offsets are negated, so Left moves the frame by +1 horizontally; focus is then given
        // back to the handle after this event is done.
        dragHandle.m_draggableFrame.moveBy(-i, -j);
        keyEvent.consume();
        SwingUtilities.invokeLater(new FocusRequestTask(this));
      }
      return;
    }
  }

  final ControlFrame.DragHandle dragHandle;
}
