/*
 * Forwards frame events: each time becomes the control frame's position and is passed on, like
 * every boolean, to each sink in the frame's listeners list, in list order.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.util.List;

class FrameTimeListener
  implements ValueSink
{
  final ControlFrame frame;

  FrameTimeListener(ControlFrame controlFrame)
  {
    this.frame = controlFrame;
  }

  @Override
  public void onLongValue(long time)
  {
    // Stored first so that sinks reading frame.position see the new time.
    this.frame.position = time;
    for (ValueSink listener : (List<ValueSink>) this.frame.listeners)
      listener.onLongValue(this.frame.position);
  }

  @Override
  public void onBooleanValue(boolean value)
  {
    for (ValueSink listener : (List<ValueSink>) this.frame.listeners)
      listener.onBooleanValue(value);
  }
}
