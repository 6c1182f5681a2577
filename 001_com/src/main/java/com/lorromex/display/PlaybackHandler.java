package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that resumes the frame's controls and always reports handled.
 */
class PlaybackHandler
  implements ItemAction
{
  PlaybackHandler(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public boolean performAction(ToolItem toolitem, InputEvent inputevent)
  {
    frame.resumeControls();
    return true;
  }

  final ControlFrame frame;
}
