/*
 * Wraps another tip provider for ControlFrameV2, passing tip creation and removal straight
 * through.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class DelegatingPresenter
  implements ItemTipProvider
{
  DelegatingPresenter(ControlFrameV2 controlFrameV2, ItemTipProvider itemTipProvider)
  {
    frame = controlFrameV2;
    delegate = itemTipProvider;
  }

  @Override
  public DisplayRegistration createTip(ToolItem toolItem, String s)
  {
    return delegate.createTip(toolItem, s);
  }

  @Override
  public DisplayRegistration createConfirmTip(ToolItem item, ResultCallback confirmCallback, ResultCallback closeCallback)
  {
    // An open mic menu is closed and its reference cleared before a confirmation opens, so the
    // menu is not left open behind the popup, and a later confirm does not try to close it a
    // second time.
    if(frame.micMenu != null)
    {
      frame.micMenu.close();
      frame.micMenu = null;
    }
    return delegate.createConfirmTip(item, confirmCallback, closeCallback);
  }

  @Override
  public void removeTip(DisplayRegistration displayRegistration, ToolItem toolItem)
  {
    delegate.removeTip(displayRegistration, toolItem);
  }

  final ItemTipProvider delegate;
  final ControlFrameV2 frame;
}
