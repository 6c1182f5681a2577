package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that stops playback and always reports handled.
 */
class PauseHandler
  implements ItemAction
{
  PauseHandler(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    frame.stopPlayback();
    return true;
  }

  final ControlFrame frame;
}
