/*
 * Forwards each display state change to the control frame; an accepted value that is not a
 * ScreencastFrameDisplay.State throws ClassCastException.
 */
package com.lorromex.display;

class ControlFrameStateListener
  implements ScreencastStateSource
{
  ControlFrameStateListener(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  public void onStateChanged(ScreencastFrameDisplay.State state)
  {
    frame.onDisplayStateChanged(state);
  }

  @Override
  public void accept(Object state)
  {
    onStateChanged((ScreencastFrameDisplay.State)state);
  }

  final ControlFrame frame;
}
