package com.lorromex.display;

import com.lorromex.common.swing.JEyeDropper;

/**
 * Wraps eyeDropper.start() in a Runnable so the start can be queued as a task.
 */
class EyedropperStartTask
  implements Runnable
{
  final JEyeDropper eyeDropper;
  final EyeDropperListener owner;

  EyedropperStartTask(EyeDropperListener eyeDropperListener, JEyeDropper eyeDropper)
  {
    this.owner = eyeDropperListener;
    this.eyeDropper = eyeDropper;
  }

  @Override
  public void run()
  {
    this.eyeDropper.start();
  }
}
