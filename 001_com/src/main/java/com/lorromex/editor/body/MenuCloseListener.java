/*
 * Hide listener that clears the timeline's current edit when its menu hides. OverlayChangeListener
 * attaches it when rollover ends while an edit menu is open.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

class MenuCloseListener implements MenuControlListener {
  final OverlayChangeListener parent;

  MenuCloseListener(OverlayChangeListener parent) {
    this.parent = parent;
  }

  @Override
  public void onControl(MenuControl control) {
    this.parent.body.timeline.setCurrentEdit((com.lorromex.edit.ItemDescriptor) null);
  }
}
