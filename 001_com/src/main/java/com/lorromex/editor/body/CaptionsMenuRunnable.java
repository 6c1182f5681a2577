/*
 * Toggles the captions menu for the editor body. A non-null captionsMenuControl on the body marks
 * the menu as open, so a run while it is set only hides that menu. Otherwise a new CaptionsMenu is
 * built and opened. showCaptionsMenu sets the open flag, hides the position bar and registers a
 * close listener on whichever control is current.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionsMenu;
import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class CaptionsMenuRunnable implements Runnable {
  Runnable onClose;
  long lastOpenTime;
  final EditButton button;
  final Edit2Body body;

  CaptionsMenuRunnable(Edit2Body body, EditButton button) {
    this.body = body;
    this.button = button;
  }

  @Override
  public void run() {
    if (this.body.captionsMenuControl != null) {
      this.body.captionsMenuControl.hideMenu();
      return;
    }
    // A run that comes less than 1000 ms after lastOpenTime is ignored. For example, a run 400 ms
    // later does nothing.
    if (System.currentTimeMillis() - this.lastOpenTime < 1000L) {
      return;
    }
    if (this.body.hasTooltip()) {
      this.body.hideTooltip();
    }
    SubmenuListener submenuListener = new CaptionsMenuCallback(this);
    CaptionsMenu menu = new CaptionsMenu(this.body.properties, this.button, FormUtils.createBorderPanel(), this.body.findCaptionsIndex(), this.body.selections, new CaptionsAdapter(this));
    // The menu is told whether the selections have no captions yet.
    this.body.captionsMenuControl = menu.open(this.body.selections.getCaptions().isEmpty(), submenuListener);
    // open may return no control; in that case no close action or hide listener is installed.
    if (this.body.captionsMenuControl == null) {
      return;
    }
    this.onClose = new CaptionsMenuCloser(this, menu);
    MenuControl.addShowAction(this.onClose);
    showCaptionsMenu();
  }

  final void showCaptionsMenu() {
    this.body.captionsOpen = true;
    Edit2Body.setPositionBarVisible(this.body, false);
    this.body.captionsMenuControl.addHideListener(new CaptionsMenuCloseListener(this));
  }
}
