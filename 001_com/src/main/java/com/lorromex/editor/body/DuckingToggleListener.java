/*
 * Flips ducking on or off for the section's audio type when its toggle button is activated,
 * keeping the ducking slider's enabled state in step.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.modify.AudioSettings;

class DuckingToggleListener implements ActivationListener {

  final AudioLevelsSection section;
  final EditValueButton slider;

  DuckingToggleListener(AudioLevelsSection audioLevelsSection,
      EditValueButton editValueButton) {
    section = audioLevelsSection;
    slider = editValueButton;
  }

  @Override
  public void onActivate(EditButton btn) {
    boolean shouldDuck = section.body.selections.getAudioSettings().shouldDuck(
        section.type);
    // The slider is enabled exactly when ducking is being turned on.
    this.slider.setEnabled(!shouldDuck);
    section.body.selections.getAudioSettings().setDucking(section.type,
        !shouldDuck, AudioSettings.SaveAsLastUsed.save);
    // Marks the section dirty instead of adding an undo point here, so the change is recorded once
    // when the menu hides.
    section.dirty = true;
    section.body.timeline.refreshAfterChange();
    section.applyMusicSettings();
    btn.setChecked(!shouldDuck);
  }
}
