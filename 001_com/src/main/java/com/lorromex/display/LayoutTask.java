/*
 * Runnable that calls stopRecording on the control frame when run.
 */
package com.lorromex.display;

class LayoutTask
  implements Runnable
{
  LayoutTask(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public void run()
  {
    frame.stopRecording();
  }

  final ControlFrame frame;
}
