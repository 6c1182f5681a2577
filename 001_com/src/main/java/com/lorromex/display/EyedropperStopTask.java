package com.lorromex.display;

import com.lorromex.common.swing.JEyeDropper;

/**
 * Wraps eyeDropper.stop() in a Runnable so the stop can be queued as a task.
 */
class EyedropperStopTask
  implements Runnable
{
  final JEyeDropper eyeDropper;
  final EyeDropperListener owner;

  EyedropperStopTask(EyeDropperListener eyeDropperListener, JEyeDropper eyeDropper)
  {
    this.owner = eyeDropperListener;
    this.eyeDropper = eyeDropper;
  }

  @Override
  public void run()
  {
    this.eyeDropper.stop();
  }
}
