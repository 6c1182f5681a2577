package com.lorromex.capture.tasks;

import com.lorromex.capture.LineOpener;

import javax.sound.sampled.TargetDataLine;

/**
 * Opens mic lines by id through the task of the owning controls listener.
 */
class LineLookup implements LineOpener
{
  LineLookup(ControlsStateListener owner)
  {
    this.owner = owner;
  }

  final ControlsStateListener owner;

  @Override
  public TargetDataLine openLine(long id)
  {
    return owner.task.openMic(id);
  }
}
