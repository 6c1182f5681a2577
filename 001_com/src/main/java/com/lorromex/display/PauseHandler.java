package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that stops playback and always reports handled.
 */
class PauseHandler
  implements ItemAction
{
  PauseHandler(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public boolean performAction(ToolItem toolitem, InputEvent inputevent)
  {
    frame.stopPlayback();
    return true;
  }

  final ControlFrame frame;
}
