/*
 * On the event thread, sets the item's text to the current position and the frame's maximum time,
 * then re-renders the controls and repaints the window.
 */
package com.lorromex.display;

class RefreshTask
  implements Runnable
{
  RefreshTask(DeferredRefreshListener deferredRefreshListener)
  {
    owner = deferredRefreshListener;
  }

  @Override
  public void run()
  {
    owner.item.setText(owner.frame.formatCurrentTime(owner.frame.position, owner.item), owner.frame.formatMaxTime());
    owner.frame.renderControls();
    owner.frame.draggableFrame.repaintWindow();
  }

  final DeferredRefreshListener owner;
}
