/*
 * Second step of ControlFrameRefresher's hide-and-show cycle: makes the frame's draggable window
 * visible again.
 */
package com.lorromex.display;

class ControlFrameRestorer
  implements Runnable
{
  final ControlFrameRefresher refresher;

  ControlFrameRestorer(ControlFrameRefresher refresher)
  {
    this.refresher = refresher;
  }

  @Override
  public void run()
  {
    this.refresher.frame.draggableFrame.setVisible2(true);
  }
}
