/*
 * Asks the user for an MP3 or WAV file and hands it to AudioImportHelper together with a format
 * converter and a completion callback. The chooser starts from the file last stored in editor
 * preferences under importScriptAudioLastDir. Cancelling releases the blocking alert, and an
 * exception from the import shows an alert carrying the exception message.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.edit.AudioImportHelper;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.io.File;

class AudioImportRunnable implements Runnable {
	@Override
	public void run() {
		Logger3.info("Import one section audio...");
		String key = "importScriptAudioLastDir";
		StateStore prefs = Editor.getPrefs();
		File selected = FileChoosing.chooseFile(
			AppContext.getMainWindow(), "Choose Audio File...",
			"MP3 or Wav Files",
			new String[] { "mp3", "wav" }, null,
			(File) prefs.get(key));
		// A cancelled chooser returns null, and the blocking UI is released here because no import
		// follows.
		if (selected == null) {
			Logger3.info("No text file selected for audio import.");
			Alerts.hideBlocking();
			return;
		}
		// The preference is written and saved only after a real choice, so cancelling keeps the
		// previous start location.
		prefs.set(key, selected);
		prefs.save();
		try {
			AudioImportHelper.importAudio(body.properties, selected,
				new AudioFormatCallback(this),
				new ImportAudioCallback(this));
		} catch (Exception e) {
			Alerts.showAlert(body.properties.getText("edit2scripted",
					"alert.import.error", FormUtils.param("ERROR", e.getMessage())));
		}
	}

	AudioImportRunnable(Edit2ScriptBody body) {
		this.body = body;
	}

	final Edit2ScriptBody body;
}
