/*
 * Builds the html page listing the recordings at the editor's current location and hands it to the
 * recordings body. Demo ids and ids that fail validation go into a shared ignore set, and the rest
 * go into the shared shown set, which the body then sorts. Each run's ids, sort and html are kept
 * in static fields on RecordingsBody, so an unchanged list reuses the last html. After the html is
 * set, a follow-up task is queued on the event thread.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorController;

import java.awt.EventQueue;
import java.util.List;

class RecordingsListLoader implements Runnable {
	final RecordingsBody body;

	RecordingsListLoader(RecordingsBody body) {
		this.body = body;
	}

	public void run() {
		String html;
		Log.info("Getting ids in current tmpdir: " + EditorController.getCurrentLocation().getPath());
		List<String> demo = EditorController.getCurrentLocation().getIds();
		Log.info("Got num ids: " + demo.size());
		if (demo.isEmpty()) {
			html = body.settings.getText(body.bodyId, "norecordings.html").replace("LOCATION_NAME", Editor.getLocationName());
		}
		else if (RecordingsBody.lastIds.equals(demo) && RecordingsBody.lastSort.equals(RecordingsBody.currentSort) &&
			!body.hasChanges(demo)) {
			// Nothing changed since the last run, so reuse its html
			html = RecordingsBody.lastHtml;
		}
		else {
			// Sort by creation time is passed to the editor before getSortedIds orders the shown
			// ids.
			if (RecordingsBody.currentSort.equals("created")) Editor.setSortByCreated();
			String entryTmpl = body.settings.getText(body.bodyId, "list.entry.html");
			RecordingsBody.shownIds.clear();
			for (String id : demo) {
				// Ids are only added to the ignore set here, so an id is checked for demo status
				// and validity only until it lands in the set.
				if (RecordingsBody.ignoredIds.contains(id)) {
					continue;
				}
				if (DemoSections.isDemo(id)) {
					RecordingsBody.ignoredIds.add(id);
				}
				else if (!CaptureTmpDir.isValid(id)) {
					Log.info("Ignoring invalid id: " + id);
					RecordingsBody.ignoredIds.add(id);
				}
				else {
					RecordingsBody.shownIds.add(id);
				}
			}

			String list = "";
			for (String id : (List<String>) body.getSortedIds()) {
				list += entryTmpl.replace("RECORDINGID", id);
			}

			// An empty list here means every id was ignored, so the no-recordings page is shown
			// instead of an empty list.
			if (list.length() == 0) {
				html = body.settings.getText(body.bodyId, "norecordings.html").replace("LOCATION_NAME", Editor.getLocationName());
			}
			else {
				String listTmpl = body.settings.getText(body.bodyId, "list.html");
				// NUM_RECORDINGS becomes the shown count, and the option matching the current sort
				// is marked. For example, with sort "created", value="created" becomes
				// value="created" SELECTED.
				html = listTmpl.replace("NUM_RECORDINGS", String.valueOf(RecordingsBody.shownIds.size())).
					replace("value=\"" + RecordingsBody.currentSort + "\"", "value=\"" + RecordingsBody.currentSort + "\" SELECTED").
					replace("LIST", list);
			}
		}
		Log.info("Got html ready.");
		// Stored on every path, including the no-recordings page, so the next run compares against
		// this list.
		RecordingsBody.lastIds = demo;
		RecordingsBody.lastHtml = html;
		RecordingsBody.lastSort = RecordingsBody.currentSort;

		Log.info("Setting up html.");
		body.setHtml(html);
		EventQueue.invokeLater(new RecordingsShownTask(this));
	}
}
