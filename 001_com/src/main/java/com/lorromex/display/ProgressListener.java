/*
 * On each progress value, puts the frame's duration, formatted by formatPosition, into the pause
 * overlay's text when there is an overlay; the value passed in is not used.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

class ProgressListener
  implements ValueSink
{
  ProgressListener(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public void onLongValue(long l)
  {
    if(frame.pauseOverlay != null)
    {
      frame.pauseOverlay.setText(frame.formatPosition(frame.duration, false));
    }
  }

  @Override
  public void onBooleanValue(boolean finished)
  {
  }

  final ControlFrame frame;
}
