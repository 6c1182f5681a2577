/*
 * Reacts to property changes on an edit's button by following its rollover state. While the button
 * is rolled over, its overlay, if any, is highlighted and selected and pending body actions run.
 * Any pending timer is also cancelled, and the edit's span bounds become the timeline's current
 * edit. When rollover ends, the highlight and selection are cleared. After 200 ms the span bounds
 * are then selected on the timeline, unless rollover returns first. If the menu bar's menu is
 * open, the current edit is instead cleared when that menu hides.
 */
package com.lorromex.editor.body;

import com.lorromex.common.DelayedRunner;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ModEdit;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.overlay.Overlay;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;

import javax.swing.Timer;

class OverlayChangeListener implements PropertyChangeListener {

  /**
   * Timer for the delayed selection; it is null when none is pending, and ResetTimerRunnable nulls
   * it when it fires.
   */
  Timer pendingTimer;
  final Overlay overlay;
  final EditButton button;
  final ModEdit edit;
  final MenuBarControl control;
  final Edit2Body body;

  OverlayChangeListener(Edit2Body body, Overlay overlay, EditButton button, ModEdit edit, MenuBarControl control) {
    this.body = body;
    this.overlay = overlay;
    this.button = button;
    this.edit = edit;
    this.control = control;
    this.pendingTimer = null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (this.overlay != null) {
      if (this.button.isRollover()) {
        Edit2Body.setHighlightedOverlay(this.body, this.overlay);
        Edit2Body.setOverlaySelection(this.body, Collections.singletonList(this.overlay), null);
      } else {
        Edit2Body.setHighlightedOverlay(this.body, null);
        Edit2Body.setOverlaySelection(this.body, null, null);
      }
    } else {
      Edit2Body.setHighlightedOverlay(this.body, null);
      Edit2Body.setOverlaySelection(this.body, null, null);
    }
    if (this.button.isRollover()) {
      this.body.runPendingAction();
      if (this.pendingTimer != null) {
        this.pendingTimer.stop();
        this.pendingTimer = null;
      }
      // Skips the menu bar refresh when these span bounds are already the current edit.
      if (this.body.timeline.getCurrentEdit() == this.edit.spanBounds) {
        return;
      }
      this.body.refreshMenuBars();
      this.body.timeline.setCurrentEdit(this.edit.spanBounds);
    } else if (!this.control.isMenuOpen()) {
      this.pendingTimer = DelayedRunner.runAfterDelay(200, new ResetTimerRunnable(this));
    } else {
      // The listener is also kept on the body as menuCloseListener.
      this.control.getMenuControl().addHideListener(this.body.menuCloseListener = new MenuCloseListener(this));
    }
  }
}
