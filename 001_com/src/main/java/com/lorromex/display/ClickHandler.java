package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Click action that starts capture, asking for confirmation first when a toggled item is clicked
 * before the frame is ready.
 */
class ClickHandler
  implements ItemAction
{
  ClickHandler(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public boolean performAction(ToolItem toolitem, InputEvent inputevent)
  {
    // Disabled items report the click as not handled.
    if(toolitem.getDisabled())
    {
      return false;
    }
    if(toolitem.getToggled() && !frame.ready)
    {
      // Capture waits for the tip's answer; DeferredClickCallback starts it only on yes.
      toolitem.showTip(new DeferredClickCallback(this, toolitem));
      return true;
    }
    else
    {
      frame.startCapture(toolitem);
      return true;
    }
  }

  final ControlFrame frame;
}
