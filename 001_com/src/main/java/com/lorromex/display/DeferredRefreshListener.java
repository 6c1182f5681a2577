/*
 * Time sink that ignores the reported value and posts a RefreshTask, which shows the item's
 * current and maximum time on the event thread; boolean notices are ignored.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;

class DeferredRefreshListener
  implements ValueSink
{
  DeferredRefreshListener(ControlFrame controlFrame, ToolItem toolItem)
  {
    frame = controlFrame;
    item = toolItem;
  }

  @Override
  public void onLongValue(long l)
  {
    EventQueue.invokeLater(new RefreshTask(this));
  }

  @Override
  public void onBooleanValue(boolean finished)
  {
  }

  final ControlFrame frame;
  final ToolItem item;
}
