/*
 * Value type for silence-menu options whose range depends on the silence length recorded at the
 * last queued update.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class MicSilenceMinSecType implements EditValueType {
  final String optionName;

  final MicSilenceMenu owner;

  MicSilenceMinSecType(MicSilenceMenu micSilenceMenu, String optionName) {
    owner = micSilenceMenu;
    this.optionName = optionName;
  }

  @Override
  public String getType() {
    return "mic_silence_minsec";
  }

  @Override
  public Serializable getDefaultValue() {
    return 0;
  }

  @Override
  public EditValueHandler getEditValueHandler() {
    // The maximum is the recorded value divided by 1000, with integer division, plus one: 4500
    // gives 4 + 1 = 5, while 0 to 999 gives 1, which is raised to 2 so the range starting at 1
    // holds two values.
    int maxval = owner.body.micSilenceAtLastUpdateQueued / 1000 + 1;
    maxval = maxval == 1 ? 2 : maxval;
    return new MicSilenceMinSecHandler(this, 1, maxval);
  }
}
