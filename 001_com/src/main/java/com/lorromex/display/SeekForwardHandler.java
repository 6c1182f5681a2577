package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that seeks to the next position and always reports handled.
 */
class SeekForwardHandler
  implements ItemAction
{
  SeekForwardHandler(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public boolean performAction(ToolItem toolitem, InputEvent inputevent)
  {
    frame.seekNext();
    return true;
  }

  final ControlFrame frame;
}
