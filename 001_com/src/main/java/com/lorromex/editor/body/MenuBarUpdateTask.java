/*
 * When run, gives the section's menu control a keep-open getter backed by a new
 * AnyButtonCheckedSupplier over the section's sliders.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class MenuBarUpdateTask implements Runnable {

  final AudioLevelsSection section;
  final MenuBarControl control;

  MenuBarUpdateTask(AudioLevelsSection audioLevelsSection,
      MenuBarControl control) {
    section = audioLevelsSection;
    this.control = control;
  }

  @Override
  public void run() {
    this.control.getMenuControl().setKeepOpenGetter(
        new AnyButtonCheckedSupplier(this)::get);
  }
}
