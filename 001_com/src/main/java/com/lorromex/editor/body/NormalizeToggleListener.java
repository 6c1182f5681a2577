/*
 * Flips normalization for the section's audio type, saves the music settings and records an undo
 * point straight away.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class NormalizeToggleListener implements ActivationListener {

  final AudioLevelsSection section;

  NormalizeToggleListener(AudioLevelsSection audioLevelsSection) {
    section = audioLevelsSection;
  }

  @Override
  public void onActivate(EditButton btn) {
    boolean shouldNormalize = this.section.body.selections.getAudioSettings().isNormalizing(section.type);    
    this.section.body.selections.getAudioSettings().setNormalizing(section.type, !shouldNormalize,
        AudioSettings.SaveAsLastUsed.save);
    this.section.body.timeline.refreshAfterChange();
    section.applyMusicSettings();
    btn.setChecked(!shouldNormalize);
    // The undo point is tagged with the section type's audio version, read after the setting and
    // the timeline have been updated.
    long hash = this.section.body.audioVersions.getVersion(section.type);
    section.body.selections.addUndoPoint(new ModSelections.UndoPoint("audiosettings.audio_"
        + section.type + "." + "audio_levels").setExpandedSidePanel(true)
        .setAudioLevelsVersion(hash));
    // Playback restarts only while the display plays, through a task queued on the event thread to
    // run after this handler finishes.
    if (section.body.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
      EventQueue.invokeLater(new NormalizeRefreshTask(this));
    }
  }
}
