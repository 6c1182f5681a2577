/*
 * Reports the outcome of a single-section audio import. Success records an importaudio undo point
 * tagged with the section's one-based position, and failure shows an import error alert.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;

class SectionAudioImportCallback implements ResultCallback {
	public void onImported(Boolean success) {
		if (success) {
			// indexOf plus one, so the first section gives 1, and a section no longer in the list
			// gives 0.
			int sectionIndex = outer.body.selections.getSections()
					.indexOf(outer.section) + 1;
			outer.body.createUndoPoint("importaudio", true, sectionIndex);
		} else {
			Alerts.showAlert(outer.body.properties.getText("edit2scripted",
					"alert.import.error",
					FormUtils.param("ERROR", "Failed to import audio.")));
		}
	}

	public void onResult(Object result) {
		onImported((Boolean) result);
	}

	SectionAudioImportCallback(SectionAudioImportRunnable outer) {
		this.outer = outer;
	}

	final SectionAudioImportRunnable outer;
}
