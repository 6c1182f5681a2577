/*
 * Turns any long value into a CaptureCompletionTask queued on the Swing event thread, passing
 * itself so the task can read the frame, the item and includeEnd; boolean values are ignored.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;

class CaptureCompletionListener
  implements ValueSink
{
  final boolean includeEnd;
  final ToolItem item;
  final ControlFrame frame;

  CaptureCompletionListener(ControlFrame frame, boolean includeEnd, ToolItem endTime)
  {
    this.frame = frame;
    this.includeEnd = includeEnd;
    this.item = endTime;
  }

  @Override
  public void onLongValue(long value)
  {
    EventQueue.invokeLater(new CaptureCompletionTask(this));
  }

  @Override
  public void onBooleanValue(boolean value)
  {
  }
}
