/*
 * Runnable that moves keyboard focus to the locationCombo of its DeferredInvoker's owner.
 */
package com.lorromex.editor.gui;

class FocusFieldTask
  implements Runnable
{
  final DeferredInvoker owner;

  FocusFieldTask(DeferredInvoker k)
  {
    this.owner = k;
  }

  public void run() {
    this.owner.owner.locationCombo.requestFocusInWindow();
  }
}
