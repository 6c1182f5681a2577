/*
 * Updates the editor footer through EditorManager.updateFooter when run.
 */
package com.lorromex.editor;

class ReloadRunnable implements Runnable {
  final DelayedInvokeTask owner;

  ReloadRunnable(DelayedInvokeTask owner) {
    this.owner = owner;
  }

  public void run() {
    EditorManager.updateFooter();
  }
}
