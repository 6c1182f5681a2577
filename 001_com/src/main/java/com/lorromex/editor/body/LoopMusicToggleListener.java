/*
 * Flips music looping when the loop button is activated, saves the music settings and records an
 * undo point right away.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class LoopMusicToggleListener implements ActivationListener {

  final AudioLevelsSection section;

  LoopMusicToggleListener(AudioLevelsSection audioLevelsSection) {
    section = audioLevelsSection;
  }

  @Override
  public void onActivate(EditButton btn) {
    boolean shouldLoopMusic = section.body.selections.getAudioSettings().isLoopMusic();
    section.body.selections.getAudioSettings().setLoopMusic(!shouldLoopMusic,
        AudioSettings.SaveAsLastUsed.save);
    section.body.timeline.refreshAfterChange();
    section.applyMusicSettings();
    // Unlike the ducking toggle, an undo point is added here rather than on menu hide, tagged with
    // the current music audio version.
    long hash = section.body.audioVersions.getVersion(AudioType.music);
    section.body.selections.addUndoPoint(new ModSelections.UndoPoint("audiosettings.audio_"
        + section.type + "." + "audio_levels").setExpandedSidePanel(true)
        .setAudioLevelsVersion(hash));
    // The button is built non-toggleable, so its check mark is set here from the new value.
    btn.setChecked(!shouldLoopMusic);
    // Only a playing display is restarted, and the restart is queued on the event thread to run
    // after this handler returns.
    if (section.body.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
      EventQueue.invokeLater(new LoopMusicRefreshTask(this));
    }
  }
}
