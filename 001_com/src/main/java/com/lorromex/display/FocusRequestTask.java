/*
 * Gives keyboard focus back to the drag handle through the focus manager, run later on the event
 * queue after an arrow-key move.
 */
package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusRequestTask
  implements Runnable
{
  FocusRequestTask(DragHandleKeyListener dragHandleKeyListener)
  {
    owner = dragHandleKeyListener;
  }

  @Override
  public void run()
  {
    SOMKeyboardFocusManager.focusComponent((Component) owner.dragHandle);
  }

  final DragHandleKeyListener owner;
}
