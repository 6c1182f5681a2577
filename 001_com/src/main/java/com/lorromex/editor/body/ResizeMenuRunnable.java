/*
 * Deferred part of opening the resize menu. It installs an EnabledSupplier as the menu control's
 * keep-open getter, so the focus state of the size panel is checked when the getter is used.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class ResizeMenuRunnable implements Runnable {
  final MenuBarControl control;
  final ResizeMenuHandler handler;

  ResizeMenuRunnable(ResizeMenuHandler handler, MenuBarControl control) {
    this.handler = handler;
    this.control = control;
  }

  @Override
  public void run() {
    this.control.getMenuControl().setKeepOpenGetter(new EnabledSupplier(this));
  }
}
