package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that seeks to the next position and always reports handled.
 */
class SeekForwardHandler
  implements ItemAction
{
  SeekForwardHandler(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    frame.seekNext();
    return true;
  }

  final ControlFrame frame;
}
