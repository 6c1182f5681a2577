package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that seeks to the previous position and always reports handled.
 */
class SeekBackHandler
  implements ItemAction
{
  SeekBackHandler(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public boolean performAction(ToolItem toolitem, InputEvent inputevent)
  {
    frame.seekPrevious();
    return true;
  }

  final ControlFrame frame;
}
