/*
 * Callback passed to showTooltip for a script section. It stores the section as the body's tooltip
 * section and hides the position bar if it is visible. It then registers a cleanup close action
 * that knows whether to show the bar again.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.modify.ScriptSection;

class ScriptSeekRunnable implements Runnable {
  final ScriptSection section;
  final ScriptSeekListener listener;

  ScriptSeekRunnable(ScriptSeekListener listener, ScriptSection section) {
    this.listener = listener;
    this.section = section;
  }

  @Override
  public void run() {
    this.listener.body.tooltipSection = this.section;
    boolean visible = this.listener.body.positionBar.isVisible();
    if (visible) {
      Edit2Body.setPositionBarVisible(this.listener.body, false);
    }
    Editor.getWindowManager().addCloseAction(new ScriptSeekCleanupRunnable(this, visible));
  }
}
