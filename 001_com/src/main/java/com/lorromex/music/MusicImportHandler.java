/*
 * Handles the item picked in the music menu: null removes the current music, a File starts a file
 * import and a MusicTrackSource starts a stock track import. The handler hides the menu first and
 * gives each import a fresh pending name and an ImportCompleteRunnable. It reports the outcome
 * through callback as a Boolean that says whether music is in use. Any exception is logged and
 * reported as the current music-used state.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.edit.AudioImportHelper;
import com.lorromex.edit.AudioSelectionController;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;

import java.io.File;
import java.util.HashSet;

class MusicImportHandler implements SelectionCallback {
	final ModSelections selections;
	final ResultCallback callback;
	final AudioSelectionController durationProvider;
	final long selectionStart;
	final MusicMenu menu;

	MusicImportHandler(MusicMenu menu, ModSelections selections, ResultCallback callback,
					   AudioSelectionController durationProvider, long selectionStart) {
		this.menu = menu;
		this.selections = selections;
		this.callback = callback;
		this.durationProvider = durationProvider;
		this.selectionStart = selectionStart;
	}

	@Override
	public void accept(Object value) {
		try {
			AudioType music = AudioType.music;
			// menu is null when MusicMenu.createMenu skipped the menu and called accept directly.
			if (menu.menu != null) {
				menu.menu.hideMenu();
			}
			if (value == null) {
				// If the newest undo step is a music import, removing music just backs out of that
				// step; otherwise the removal is applied and recorded as its own removeimport undo
				// step.
				if (selections.getCurrentUndoPoint().getName().equals(
						"audiosettings.audio_music.audio_import")) {
					ModSelections.UndoPoint undoPoint = selections
							.moveToEarlierRevert();
					selections.backOutTo(undoPoint);
					callback.onResult(Boolean.valueOf(false));
				} else {
					ModSelectedProcessAudioEditor.applyAudioType(selections,
							music);
					selections.getAudioSettings()
							.setUsed(music, false);
					selections.getAudioSettings()
							.clearMusicSelected();
					callback.onResult(Boolean.valueOf(false));
					// The audio levels version is read after the settings change and stored on the
					// new undo point.
					long origLoadCount = durationProvider.readForType(music);
					selections
							.addUndoPoint((new ModSelections.UndoPoint(
									"audiosettings.audio_music.audio_removeimport"))
									.setExpandedSidePanel(true)
									.setAudioLevelsVersion(origLoadCount));
				}
				// The music that was current when the menu opened is kept in the recent list so it
				// can be picked again.
				if (menu.currentImport != null)
					MusicRecentImports.rememberRecentImport(menu.currentImport);
			}
			String id = selections.createPendingName();
			ImportCompleteRunnable importComplete = new ImportCompleteRunnable(this);
			if (value instanceof File) {
				File originalFile = (File) value;
				// MusicMenu.emptyFile is compared by reference, and for it the helper receives
				// null instead of a file.
				if (value == MusicMenu.emptyFile)
					originalFile = null;
				// This one set is shared by FileImportCallback and ImportPathsProvider, so the id
				// the provider builds is reused by the callback.
				HashSet importedIds = new HashSet();
				AudioImportHelper.importFile(menu.displayProperties, originalFile,
						selections.getTmpDir(), id, music, selectionStart,
						new FileImportCallback(this, music, importedIds, id,
								importComplete, originalFile),
						new ImportPathsProvider(this, importedIds));
			} else if (value instanceof MusicTrackSource) {
				// Stock tracks are imported from their stream as mp3, with the length taken from
				// the track's properties.
				MusicTrackSource track = (MusicTrackSource) value;
				AudioImportHelper.importStream(menu.displayProperties, "mp3", track
						.openStream(), track.getProperties().getLenMS(),
						selections.getTmpDir(), id, music, selectionStart,
						new ApplyTrackAction(this, music, track, id,
								importComplete), new TrackFileLister(this, track));
			}
		} catch (Exception ex) {
			// After a failure the callback gets true only if music is still marked as used.
			Logger3.error("Failed to import music.", ex);
			callback.onResult(Boolean.valueOf(selections.getAudioSettings().isUsed(AudioType.music)));
		}
	}
}
