/*
 * Turns off the item's own tips, then shows the command key's tooltip beside it through the
 * control overlay with no delay.
 */
package com.lorromex.display;

class ShowItemTask
  implements Runnable
{
  ShowItemTask(ControlFrame controlFrame, ToolItem toolItem, String s)
  {
    frame = controlFrame;
    item = toolItem;
    commandKey = s;
  }

  @Override
  public void run()
  {
    item.setSuppressTips(true);
    frame.controlOverlay.showTooltipDelayed(commandKey, item.getComponent(), null, 0);
  }

  final ToolItem item;
  final String commandKey;
  final ControlFrame frame;
}
