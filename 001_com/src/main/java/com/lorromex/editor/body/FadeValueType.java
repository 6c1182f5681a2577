/*
 * Describes an integer option of an audio section as an editable value of type "musicfade",
 * bounded by min and max and defaulting to min.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class FadeValueType implements EditValueType {
  final int max;

  final AudioLevelsSection section;

  final int min;
  final String optionKey;

  FadeValueType(AudioLevelsSection audioLevelsSection, int min, int max,
      String optionKey) {
    this.section = audioLevelsSection;
    this.min = min;
    this.max = max;
    this.optionKey = optionKey;
  }

  @Override
  public String getType() {
    return "musicfade";
  }

  @Override
  public Serializable getDefaultValue() {
    return this.min;
  }

  /**
   * A new formatter is built on each call, bound to this type and its range.
   */
  @Override
  public EditValueHandler getEditValueHandler() {
    return new AudioOptionIntFormatter(this, this.min, this.max);
  }
}
