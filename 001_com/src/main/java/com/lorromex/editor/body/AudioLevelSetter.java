/*
 * Stores a slider value as the ducking percent of the section's audio type, inverted so that a
 * slider value of 30 saves 70; the value is also saved as the last used setting.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioSettings;

class AudioLevelSetter implements ResultCallback {

  final AudioLevelsSection section;

  AudioLevelSetter(AudioLevelsSection audioLevelsSection) {
    section = audioLevelsSection;
  }

  public void setLevel(Integer val) {
    int duckPercent = 100 - val;
    section.body.selections.getAudioSettings().setDuckingPercent(section.type, duckPercent,
        AudioSettings.SaveAsLastUsed.save);
  }

  @Override
  public void onResult(Object value) {
    setLevel((Integer) value);
  }
}
