/*
 * When run, asks the page owner reached through the dispatcher's tracker to show the page at the
 * stored index.
 */
package com.lorromex.editor.gui;

class ShowPageRunnable
  implements Runnable
{
  final int index;
  final ProgressDispatcher owner;

  ShowPageRunnable(ProgressDispatcher dispatcher, int index)
  {
    this.owner = dispatcher;
    this.index = index;
  }

  public void run()
  {
    this.owner.tracker.owner.showPage(this.index);
  }
}
