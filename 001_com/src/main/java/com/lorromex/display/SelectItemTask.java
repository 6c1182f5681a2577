/*
 * Finds the item named "item." plus the given name, makes it the frame's default item, and shows a
 * tip with the command key beside it.
 */
package com.lorromex.display;

import java.util.Iterator;

class SelectItemTask
  implements Runnable
{
  SelectItemTask(ControlFrame frame, String itemName, String commandKey)
  {
    this.frame = frame;
    this.itemName = itemName;
    this.commandKey = commandKey;
  }

  @Override
  public void run()
  {
    Iterator iterator = frame.itemService.getItems().iterator();
    do
    {
      if(!iterator.hasNext())
      {
        break;
      }
      ToolItem toolItem = (ToolItem)iterator.next();
      // If several items match, the last one wins; if none matches, defaultItem keeps its earlier
      // value.
      if(toolItem.getName().equals(("item." + itemName)))
      {
        frame.defaultItem = toolItem;
      }
    } while(true);
    if(frame.defaultItem != null)
    {
      frame.controlOverlay.showTip(commandKey, frame.defaultItem.getComponent(), null);
    }
  }

  final ControlFrame frame;
  final String itemName;
  final String commandKey;
}
