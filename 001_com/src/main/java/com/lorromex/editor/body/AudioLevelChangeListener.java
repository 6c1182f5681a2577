/*
 * Connects a silence-menu value control to a getter and a setter, pushing each new integer value
 * through and then refreshing the editor views.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class AudioLevelChangeListener implements EditValueCallback {
  final ResultCallback setter;
  final Supplier getter;
  final MicSilenceMenu owner;

  AudioLevelChangeListener(MicSilenceMenu micSilenceMenu,
      Supplier getter, ResultCallback setter) {
    owner = micSilenceMenu;
    this.getter = getter;
    this.setter = setter;
  }

  @Override
  public Object getValue(EditValueType editValueType) {
    return this.getter.get();
  }

  @Override
  public void commitValue(EditValueType type, Serializable value,
      boolean allDisplays) {
    // A commit of the value already held is ignored, so no refresh runs; value must be a non-null
    // Integer or the unboxing throws.
    if (((Integer) value).intValue() == ((Integer) this.getter.get()).intValue()) {
      return;
    }
    this.setter.onResult((Integer) value);
    // Clears the cached silence data once the new value is stored, before the floating windows,
    // edit buttons and menu refresh.
    owner.body.silenceCache = null;
    owner.body.refreshFloatingWindows();
    this.owner.body.refreshEditButtons();
    owner.scheduleRefresh();
  }

  @Override
  public void close() {
  }
}
