/*
 * Time sink that keeps a start time and, on each long value, posts a DelayedUpdateTask that shows
 * the current time and the total counted from that start.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;

class DelayedUpdateListener
  implements ValueSink
{
  DelayedUpdateListener(ControlFrame controlFrame, ToolItem toolItem, long l)
  {
    frame = controlFrame;
    item = toolItem;
    startTime = l;
  }

  @Override
  public void onLongValue(long l)
  {
    EventQueue.invokeLater(new DelayedUpdateTask(this));
  }

  @Override
  public void onBooleanValue(boolean finished)
  {
  }

  final ToolItem item;
  final long startTime;
  final ControlFrame frame;
}
