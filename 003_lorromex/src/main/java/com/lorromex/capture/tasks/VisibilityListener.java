package com.lorromex.capture.tasks;

import com.lorromex.capture.VisibilityChangeListener;

class VisibilityListener implements VisibilityChangeListener
{
  VisibilityListener(DemoCaptureTask owner)
  {
    this.owner = owner;
  }

  final DemoCaptureTask owner;

  @Override
  public void onVisibilityChanged(boolean visible)
  {
    // forceShow is set before repositioning so positionControls sees the new visibility.
    owner.forceShow = visible;
    owner.positionControls();
  }
}
