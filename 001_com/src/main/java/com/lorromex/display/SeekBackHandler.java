package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that seeks to the previous position and always reports handled.
 */
class SeekBackHandler
  implements ItemAction
{
  SeekBackHandler(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    frame.seekPrevious();
    return true;
  }

  final ControlFrame frame;
}
