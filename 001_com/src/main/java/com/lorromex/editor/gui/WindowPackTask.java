/*
 * Runnable that packs the publish panel's window to the preferred sizes of its components.
 */
package com.lorromex.editor.gui;

class WindowPackTask implements Runnable {
  final PublishPanel owner;

  WindowPackTask(PublishPanel panel) {
    this.owner = panel;
  }

  @Override
  public void run() {
    owner.window.pack();
  }
}
