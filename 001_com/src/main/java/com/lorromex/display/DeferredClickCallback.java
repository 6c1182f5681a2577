/*
 * Receives the answer to the tip shown for a toggled item clicked too early: TRUE starts capture
 * for that item, and FALSE does nothing.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class DeferredClickCallback
  implements ResultCallback
{
  DeferredClickCallback(ClickHandler clickHandler, ToolItem toolItem)
  {
    owner = clickHandler;
    item = toolItem;
  }

  public void onConfirmed(Boolean confirmed)
  {
    if(confirmed.booleanValue())
    {
      owner.frame.startCapture(item);
    }
  }

  @Override
  public void onResult(Object result)
  {
    onConfirmed((Boolean)result);
  }

  final ToolItem item;
  final ClickHandler owner;
}
