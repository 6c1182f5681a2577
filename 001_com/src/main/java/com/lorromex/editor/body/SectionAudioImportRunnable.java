/*
 * Lets the user pick an MP3 or WAV file for one section. The chosen file is stored under the same
 * preference key as the whole-script import, so both choosers start from the last file picked in
 * either. The file then goes to the body's importSectionFile, with SectionAudioImportCallback to
 * report the outcome. Cancelling releases the blocking alert, and exceptions from the import show
 * an alert with their message.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ScriptSection;

import java.io.File;

class SectionAudioImportRunnable implements Runnable {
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
		// Null means the chooser was cancelled; no callback will fire, so the blocking UI is
		// released here.
		if (selected == null) {
			Logger3.info("No text file selected for audio import.");
			Alerts.hideBlocking();
			return;
		}
		prefs.set(key, selected);
		prefs.save();
		try {
			body.importSectionFile(section, selected, new SectionAudioImportCallback(this));
		} catch (Exception e) {
			Alerts.showAlert(body.properties.getText("edit2scripted",
				"alert.import.error", FormUtils.param("ERROR", e.getMessage())));
		}
	}

	SectionAudioImportRunnable(Edit2ScriptBody body, ScriptSection section) {
		this.body = body;
		this.section = section;
	}

	final Edit2ScriptBody body;

	final ScriptSection section;
}
