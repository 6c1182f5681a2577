/*
 * Supplier that reports whether the resize size panel has input focus, boxed as a Boolean.
 * ResizeMenuRunnable installs it as the menu's keep-open getter.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

class EnabledSupplier implements Supplier {
  final ResizeMenuRunnable parent;

  EnabledSupplier(ResizeMenuRunnable parent) {
    this.parent = parent;
  }

  public Boolean getEnabled() {
    return Boolean.valueOf(this.parent.handler.panel.isInputFocused());
  }

  @Override
  public Object get() {
    return getEnabled();
  }
}
