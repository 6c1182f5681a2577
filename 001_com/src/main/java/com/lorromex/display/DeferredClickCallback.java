package com.lorromex.display;

import com.lorromex.common.ResultCallback;

/**
 * Starts capture for the stored item once a confirm answer arrives.
 */
class DeferredClickCallback
  implements ResultCallback
{
  DeferredClickCallback(ClickHandler clickhandler, ToolItem toolitem)
  {
    owner = clickhandler;
    item = toolitem;
  }

  public void onConfirmed(Boolean boolean1)
  {
    // Only Boolean.TRUE starts capture. A null answer fails on unboxing.
    if(boolean1.booleanValue())
    {
      owner.frame.startCapture(item);
    }
  }

  @Override
  public void onResult(Object obj)
  {
    onConfirmed((Boolean)obj);
  }

  final ToolItem item;
  final ClickHandler owner;
}
