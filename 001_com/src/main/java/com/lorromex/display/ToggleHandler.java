/*
 * Item action that switches the capture frame between collapsed and expanded on each click, and
 * reports every click as handled.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class ToggleHandler
  implements ItemAction
{
  ToggleHandler(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    frame.captureFrame.setCollapsed(!frame.captureFrame.isCollapsed());
    return true;
  }

  final ControlFrame frame;
}
