package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that resumes the frame's controls and always reports handled.
 */
class PlaybackHandler
  implements ItemAction
{
  PlaybackHandler(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    frame.resumeControls();
    return true;
  }

  final ControlFrame frame;
}
