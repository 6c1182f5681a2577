/*
 * Finishes a music import once a file has been chosen. It replaces a music import that is the
 * newest undo step, then records the file's id, import path and recent-use history. It then
 * restores or resets the music volume, adds a process-audio selection and pushes a new undo point.
 * The id comes from the set that ImportPathsProvider fills for the same import, so both callbacks
 * must share one set. onFinished runs before the undo point is added.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioOverrideMod;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;

import java.io.File;
import java.io.IOException;
import java.util.Set;

class FileImportCallback implements ResultCallback {
	final MusicImportHandler handler;
	final AudioType type;
	final Set importedFiles;
	final String menuKey;
	final Runnable onFinished;
	final File originalFile;

	FileImportCallback(MusicImportHandler handler, AudioType type, Set set,
						String menuKey, Runnable runnable, File file) {
		super();
		this.handler = handler;
		this.type = type;
		importedFiles = set;
		this.menuKey = menuKey;
		onFinished = runnable;
		originalFile = file;
	}

	/**
	 * A null result means no file came back, so nothing is changed.
	 */
	public void importFile(File value) {
		if (value == null)
			return;
		// When the newest undo step is already a music import, the editor backs out to the step
		// before it so the new file replaces the old one instead of stacking; otherwise the music
		// audio type is applied first.
		if (handler.selections.getCurrentUndoPoint().getName().equals(
				"audiosettings.audio_music.audio_import")) {
			ModSelections.UndoPoint undoPoint = handler.selections
					.moveToEarlierRevert();
			handler.selections.backOutTo(undoPoint);
		} else {
			ModSelectedProcessAudioEditor.applyAudioType(handler.selections, type);
		}
		MusicImportFileId last = null;
		try {
			// Reuses the id that ImportPathsProvider already computed for this file; the id is
			// built here only when that step failed and left the set empty.
			if (importedFiles.isEmpty())
				last = new MusicImportFileId(value);
			else
				last = (MusicImportFileId) importedFiles.iterator().next();
			MusicRecentImports
					.addImportPath(
							last,
							new Pair(handler.selections
									.getTmpDir().getPath(), menuKey));
			MusicRecentImports.saveLastImportId(last);
			MusicRecentImports.rememberRecentImport(last);
			AudioOverrideMod.saveMusicImportId(handler.selections.getTmpDir(), menuKey, last);
		} catch (IOException ex) {
			// If the id cannot be built, last stays null and nothing is recorded;
			// restoreAudioSettings below then returns false, so the amp level falls back to 1.0.
			Logger3.error(
					"Failed to get file id so continuing without saving for copy.",
					ex);
		}
		handler.selections.getAudioSettings().setUsed(type, true);
		if (!MusicRecentImports.restoreAudioSettings(last, handler.selections
				.getAudioSettings())) {
			handler.selections.getAudioSettings().setAmpLevel(type, 1.0F,
					AudioSettings.SaveAsLastUsed.ignore);
		}
		// The new process-audio selection starts at the handler's selectionStart; its other values
		// are zero.
		handler.selections.addSelection(new ModSelections.Selection(0L,
				handler.selectionStart, ModSelections.Type.processaudio, 0L, 0L));
		onFinished.run();
		// The undo name is built from type, so when type prints as music it matches the name
		// checked at the top, and the next import replaces this one.
		long origLoadCount = handler.durationProvider.readForType(type);
		handler.selections.addUndoPoint((new ModSelections.UndoPoint(
				(new StringBuilder()).append("audiosettings.audio_").append(
						type).append(".audio_import").toString()))
				.setExpandedSidePanel(true)
				.setAudioLevelsVersion(origLoadCount));
		// Only imports that did not start from a given file add the chosen file to the last-used
		// list; MusicImportHandler passes null in place of MusicMenu.emptyFile.
		if (originalFile == null)
			MusicRecentImports.rememberLastUsedFile(value);
	}

	@Override
	public void onResult(Object value) {
		importFile((File) value);
	}
}
