package com.lorromex.capture.tasks;

import com.lorromex.DoneCheck;

/**
 * Done check that defers entirely to the owner's recorder state.
 */
class CaptureStateCheck implements DoneCheck
{
  CaptureStateCheck(DemoCaptureTask owner)
  {
    this.owner = owner;
  }

  final DemoCaptureTask owner;

  @Override
  public boolean isDone()
  {
    return owner.recorder.isDone();
  }
}
