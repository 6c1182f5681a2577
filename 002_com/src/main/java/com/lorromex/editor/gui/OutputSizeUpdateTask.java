package com.lorromex.editor.gui;

class OutputSizeUpdateTask
  implements Runnable
{
  final VisibilityCallback owner;

  OutputSizeUpdateTask(VisibilityCallback callback)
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
