/*
 * Unless an overlay is shown, hides the frame's draggable window and queues a ControlFrameRestorer
 * to show it again on a later event-queue turn.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class ControlFrameRefresher
  implements Runnable
{
  final ControlFrame frame;

  ControlFrameRefresher(ControlFrame controlFrame)
  {
    this.frame = controlFrame;
  }

  @Override
  public void run()
  {
    if (this.frame.overlayShown)
    {
      return;
    }
    this.frame.draggableFrame.setVisible2(false);
    EventQueue.invokeLater(new ControlFrameRestorer(this));
  }
}
