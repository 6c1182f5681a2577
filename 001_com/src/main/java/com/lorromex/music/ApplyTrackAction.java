/*
 * Applies a chosen music track to the selections once a confirmation result arrives. On true, it
 * either backs out to the previous undo point when the current one is itself a music import, or
 * applies the music audio type. It then records the import path and id, saves the track's
 * properties, marks the audio type used, and restores the stored audio settings or falls back to
 * the track's defaults. Finally it adds a process-audio selection, runs the completion callback
 * and pushes a new music-import undo point.
 */
package com.lorromex.music;

import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioOverrideMod;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;

class ApplyTrackAction implements ResultCallback<Boolean> {
	final MusicImportHandler owner;
	final AudioType audioType;
	final MusicTrackSource track;
	final String trackPath;
	final Runnable onDone;

	ApplyTrackAction(MusicImportHandler owner, AudioType audioType, MusicTrackSource track, String trackPath,
			Runnable onDone) {
		this.owner = owner;
		this.audioType = audioType;
		this.track = track;
		this.trackPath = trackPath;
		this.onDone = onDone;
	}

	@Override
	public void onResult(Boolean res) {
		// The result is unboxed, so a null value throws here. A false result leaves everything
		// unchanged.
		if (!res) {
			return;
		}
		// A music import directly before this one is rolled back instead of stacked
		if (owner.selections.getCurrentUndoPoint().getName().equals("audiosettings.audio_music.audio_import")) {
			ModSelections.UndoPoint undo = owner.selections.getPreviousUndoPoint();
			owner.selections.backOutTo(undo);
		} else {
			ModSelectedProcessAudioEditor.applyAudioType(owner.selections, audioType);
		}
		// Each recorded pair holds the temp directory path and the track path, which is the shape
		// ImportedTrackItem reads back to locate the audio.
		MusicRecentImports.addImportPath(track.getTrackId(), new Pair(owner.selections.getTmpDir().getPath(), trackPath));
		MusicRecentImports.saveLastImportId(track.getTrackId());
		AudioOverrideMod.saveMusicProperties(owner.selections.getTmpDir(), trackPath, track.getProperties());
		AudioOverrideMod.saveMusicImportId(owner.selections.getTmpDir(), trackPath, track.getTrackId());
		owner.selections.getAudioSettings().setUsed(audioType, true);
		// No stored settings for this track: fall back to the track's defaults
		if (!MusicRecentImports.restoreAudioSettings(track.getTrackId(), owner.selections.getAudioSettings())) {
			// The amplitude percent is scaled to a factor, so 80 becomes 0.8F.
			owner.selections.getAudioSettings().setAmpLevel(audioType, track.getProperties().getAmplitudePercent() / 100.0F,
					AudioSettings.SaveAsLastUsed.ignore);
			owner.selections.getAudioSettings().setFadeInMusicMS(0, AudioSettings.SaveAsLastUsed.ignore);
			owner.selections.getAudioSettings().setFadeOutMusicMS(0, AudioSettings.SaveAsLastUsed.ignore);
			owner.selections.getAudioSettings().setLoopMusic(true, AudioSettings.SaveAsLastUsed.ignore);
			owner.selections.getAudioSettings().setDuckingPercent(AudioType.music, track.getProperties().getDuckingPercent(),
					AudioSettings.SaveAsLastUsed.ignore);
		}
		owner.selections.addSelection(new ModSelections.Selection(0L, owner.selectionStart,
				ModSelections.Type.processaudio, 0L, 0L));
		this.onDone.run();
		// The undo point is pushed only after onDone runs, and it carries the loaded audio-levels
		// version. Its name is what the check at the top matches on the next import.
		long undoId = owner.durationProvider.getLoadedVersion();
		owner.selections.addUndoPoint((new ModSelections.UndoPoint("audiosettings.audio_music.audio_import"))
				.setExpandedSidePanel(true)
				.setAudioLevelsVersion(undoId));
	}
}
