package com.lorromex.editor.gui;

class RefreshPanelTask2
  implements Runnable
{
  final VisibilityCallback owner;

  RefreshPanelTask2(VisibilityCallback callback)
  {
    this.owner = callback;
  }

  /**
   * Refreshes the preview size of the panel owned by the visibility callback when run.
   */
  public void run() {
    this.owner.owner.updateOutputSize();
  }
}
