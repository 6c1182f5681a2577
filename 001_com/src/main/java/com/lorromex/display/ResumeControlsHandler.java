package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that resumes the frame's controls and always reports handled.
 */
class ResumeControlsHandler
  implements ItemAction
{
  ResumeControlsHandler(ControlFrame controlframe)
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
