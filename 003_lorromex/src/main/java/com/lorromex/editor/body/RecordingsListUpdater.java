/*
 * Rebuilds the recordings list HTML for the current location and hands it to the body, using
 * static fields on RecordingsBody as a cache. The list is rebuilt only when the id list or the
 * sort order differs from the last run, or when the body reports changes; otherwise the last HTML
 * is reused. Demo ids and invalid ids are added to the ignore set, so later runs skip them without
 * checking again. After setting the HTML, it queues a cursor reset on the event thread.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;
import com.lorromex.IdValidator;
import com.lorromex.common.Logger;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorManager;

import java.awt.EventQueue;
import java.util.List;

/**
 * Builds the recordings list html and shows it
 */
class RecordingsListUpdater implements Runnable {
    RecordingsListUpdater(RecordingsBody body) {
        this.body = body;
    }

    @Override
	public void run() {
		// Defaults to the cached HTML, so an unchanged list is shown again without rebuilding.
		String html = RecordingsBody.lastHtml;
		
		Logger.log("Getting ids in current tmpdir: " + EditorManager.currentLocation().getPath());
		
		List<String> ids = EditorManager.currentLocation().getIds();
		
		Logger.log("Got num ids: " + ids.size());

		if (!ids.isEmpty()) {
			if (!RecordingsBody.lastIds.equals(ids)
					|| !RecordingsBody.lastSort.equals(RecordingsBody.currentSort)
					|| body.hasChanges(ids)) {
				
				// The editor is marked busy only when sorting by creation.
				EditorManager.setBusy(RecordingsBody.currentSort.equals("created"));

				String tmp = body.settings.getText(body.bodyId, "list.entry.html");

				// shownIds is cleared and refilled on each rebuild, and its size fills
				// NUM_RECORDINGS.
				RecordingsBody.shownIds.clear();
				
				for (String id : ids) {
					if (RecordingsBody.ignoredIds.contains(id))
						continue;
					    
					if (DemoSections.isDemo(id)) {
						RecordingsBody.ignoredIds.add(id);
						continue;
					}
					
					if (!IdValidator.isValid(id)) {
						Logger.log("Ignoring invalid id: " + id);
						RecordingsBody.ignoredIds.add(id);
						continue;
					}
					
					RecordingsBody.shownIds.add(id);
				}

				String list = "";
				for (String id : (List<String>) body.getSortedIds()) {
					// Each sorted id adds one copy of the entry template with RECORDINGID
					// replaced; two ids give two concatenated entries.
					list += tmp.replace("RECORDINGID", id);
				}
				
				// When the sorted ids yield no entries, the no-recordings page is used even though
				// the location has ids.
				if (list.length() == 0) {
					html = body.settings.getText(body.bodyId, "norecordings.html").replace("LOCATION_NAME", Editor.getLocationName());
				}
				else {
					html = body.settings.getText(body.bodyId, "list.html")
						    .replace("NUM_RECORDINGS", String.valueOf(RecordingsBody.shownIds.size()))
						    .replace("value=\"" + RecordingsBody.currentSort + "\"", "value=\"" + RecordingsBody.currentSort + "\" SELECTED")
						    .replace("LIST", list);
				}
			}
		}
		else {
			html = body.settings.getText(body.bodyId, "norecordings.html").replace("LOCATION_NAME", Editor.getLocationName());
		}
		
		Logger.log("Got html ready.");
		
		// The cache is updated on every run, including the empty-location case.
		RecordingsBody.lastIds = ids;
		RecordingsBody.lastHtml = html;
		RecordingsBody.lastSort = RecordingsBody.currentSort;
		
		Logger.log("Setting up html.");
		body.setHtml(html);
		
		EventQueue.invokeLater(new CursorReset(this));
	}

    final RecordingsBody body;
}
