package com.lorromex.display;

/**
 * Runnable that stops recording on the frame when it runs.
 */
class LayoutTask
  implements Runnable
{
  LayoutTask(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public void run()
  {
    frame.stopRecording();
  }

  final ControlFrame frame;
}
