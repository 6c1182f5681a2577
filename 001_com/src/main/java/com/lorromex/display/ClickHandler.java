/*
 * Starts capture for a clicked tool item; a disabled item is refused and false is returned.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class ClickHandler
  implements ItemAction
{
  ClickHandler(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    if(toolItem.getDisabled())
    {
      return false;
    }
    // A toggled item clicked before the frame is ready shows its tip instead, and
    // DeferredClickCallback starts capture only if that tip is confirmed.
    if(toolItem.getToggled() && !frame.ready)
    {
      toolItem.showTip(new DeferredClickCallback(this, toolItem));
      return true;
    }
    else
    {
      frame.startCapture(toolItem);
      return true;
    }
  }

  final ControlFrame frame;
}
