/*
 * Playback sink: a position update posts a PlaybackSyncTask unless the display is in the play
 * state, and a finished notice untoggles the item.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;

class PlaybackListener
  implements ValueSink
{
  PlaybackListener(ControlFrame controlFrame, ToolItem toolItem)
  {
    frame = controlFrame;
    item = toolItem;
  }

  @Override
  public void onLongValue(long l)
  {
    if(frame.display.getState() == ScreencastFrameDisplay.State.play)
    {
      return;
    }
    else
    {
      EventQueue.invokeLater(new PlaybackSyncTask(this));
      return;
    }
  }

  @Override
  public void onBooleanValue(boolean finished)
  {
    // A false finished value leaves the toggle as it is.
    if(finished)
    {
      item.setToggled(false);
    }
  }

  final ToolItem item;
  final ControlFrame frame;
}
