/*
 * Close action for the script-seek tooltip. It shows the position bar again if it was visible when
 * the tooltip appeared, clears the body's tooltip section and removes itself from the window
 * manager.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

class ScriptSeekCleanupRunnable implements Runnable {
  final boolean wasVisible;
  final ScriptSeekRunnable parent;

  ScriptSeekCleanupRunnable(ScriptSeekRunnable parent, boolean wasVisible) {
    this.parent = parent;
    this.wasVisible = wasVisible;
  }

  @Override
  public void run() {
    if (this.wasVisible) {
      Edit2Body.setPositionBarVisible(this.parent.listener.body, true);
    }
    this.parent.listener.body.tooltipSection = null;
    Editor.getWindowManager().removeCloseAction(this);
  }
}
