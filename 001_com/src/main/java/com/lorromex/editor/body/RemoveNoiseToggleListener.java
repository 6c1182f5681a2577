/*
 * Flips the single noise-removal setting and adds an undo point at once; it neither saves music
 * settings nor marks the section dirty.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class RemoveNoiseToggleListener implements ActivationListener {

  final AudioLevelsSection section;

  RemoveNoiseToggleListener(AudioLevelsSection audioLevelsSection) {
    section = audioLevelsSection;
  }

  @Override
  public void onActivate(EditButton btn) {
    boolean shouldRemoveNoise = section.body.selections.getAudioSettings().isRemoveNoise();    
    section.body.selections.getAudioSettings().setRemoveNoise(!shouldRemoveNoise,
        AudioSettings.SaveAsLastUsed.save);
    section.body.timeline.refreshAfterChange();
    // The undo point's levels version is read for the music audio type, whichever type this
    // section holds.
    long hash2 = section.body.audioVersions
        .getVersion(AudioType.music);
    section.body.selections.addUndoPoint(new ModSelections.UndoPoint("audiosettings.audio_"
        + section.type + "." + "audio_levels").setExpandedSidePanel(true)
        .setAudioLevelsVersion(hash2));
    // Button state follows the new value; a playing display is then restarted through a task
    // queued on the event thread.
    btn.setChecked(!shouldRemoveNoise);
    if (section.body.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
      EventQueue.invokeLater(new RemoveNoiseRefreshTask(this));
    }
  }
}
