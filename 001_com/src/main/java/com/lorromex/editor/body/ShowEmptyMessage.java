/*
 * Shows one of four pages for an empty library view: all deleted, no search results, found in
 * backup only, or none found. Each page gets the store path without its trailing separator, and
 * the search page also gets the search text.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.editor.Editor;

import java.io.File;

class ShowEmptyMessage implements Runnable {
	final boolean backupOnly;
	final RecordingsBody body;

	ShowEmptyMessage(RecordingsBody body, boolean backupOnly) {
		this.body = body;
		this.backupOnly = backupOnly;
	}

	@Override
	public void run() {
		String path = Editor.getCurrentLocationStore().getTrial();
		if (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		if (Editor.hasDeletedRecordings()) {
			Editor.getLibraryPanel().cancelSelection(true);

			body.showHtmlPage("alldeleted", FormUtils.params("LOCATION_PATH", path));
		} else if (!Editor.getSearchText().isEmpty()) {
			Editor.getLibraryPanel().cancelSelection(true);

			body.showHtmlPage("nosearchresults", FormUtils.params("LOCATION_PATH", path, "SEARCH", Editor.getSearchText()));
		} else {
			// Only here does cancelling depend on whether a selection listener is waiting.
			Editor.getLibraryPanel().cancelSelection(body.selectionListener != null);
			if (backupOnly) {
				body.showHtmlPage("somefoundinbackuponly", FormUtils.params("LOCATION_PATH", path));
			} else {
				body.showHtmlPage("nonefound", FormUtils.params("LOCATION_PATH", path));
			}
		}
	}
}
