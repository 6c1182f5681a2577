package com.lorromex.capture.tasks;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Centres the recorder frame horizontally within size and keeps its y.
 */
class DemoCenterWindowTask implements Runnable
{
  DemoCenterWindowTask(ControlsStateListener owner, Dimension size)
  {
    this.owner = owner;
    this.size = size;
  }

  final ControlsStateListener owner;
  final Dimension size;

  @Override
  public void run()
  {
    final Point location = owner.task.recorder.getDimension().getControlLocation();
    Dimension frameSize = owner.task.recorder.getDimension().getControlSize();
    // e.g. width 1920 and frame width 800 gives x = 960 - 400 = 560.
    owner.task.recorder.getDimension().setLocation(size.width / 2 - frameSize.width / 2, location.y);
  }
}
