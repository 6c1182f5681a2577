/*
 * On the event thread, sets the item's text from the frame's position and the listener's start
 * time, then re-renders the controls and repaints the whole window.
 */
package com.lorromex.display;

class DelayedUpdateTask
  implements Runnable
{
  DelayedUpdateTask(DelayedUpdateListener delayedUpdateListener)
  {
    owner = delayedUpdateListener;
  }

  @Override
  public void run()
  {
    owner.item.setText(owner.frame.formatCurrentTime(owner.frame.position, owner.item), owner.frame.formatTotalTime(owner.startTime, owner.item));
    owner.frame.renderControls();
    owner.frame.draggableFrame.repaintWindow();
  }

  final DelayedUpdateListener owner;
}
