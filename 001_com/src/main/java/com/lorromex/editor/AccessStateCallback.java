/*
 * Receives the result of the backup-service access check for an already filtered list of
 * locations. Any state other than Granted shows a no-access alert whose action ends the parent
 * runner through onDone. Granted shows a confirmation with the count and a few ids, and
 * ConfirmActionListener applies the parent's action if the user accepts.
 */
package com.lorromex.editor;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;

import java.util.List;

class AccessStateCallback implements ResultCallback {
	final List locations;
	final MultiLocationActionRunner parent;

	AccessStateCallback(MultiLocationActionRunner parent, List locations) {
		this.parent = parent;
		this.locations = locations;
	}


	public void handleAccessState(SyncManager.AccessState state) {
		if(state != SyncManager.AccessState.Granted) {
			// The key suffix is the state's name in lower case, so each non-granted state needs
			// its own message entry.
			Alerts.showAlert(Editor.displayProperties.getString("editor.backup.multi.noaccess." + state.toString().toLowerCase(), "msg")
					, new AccessDeniedRetryRunnable(this));

		} else {
			// list the ids of up to the last 3 files that were selected
			StringBuilder t = new StringBuilder();
			// With five locations, i runs from 0 to 2 and picks indexes 4, 3 and 2, in that order.
			// With one location there is a single id and no comma.
			for(int i = 0; i < Math.min(3, locations.size()); i++) {
				t.append(i > 0 ? "," : "").append(((LocationObject) locations.get(locations.size() - i - 1)).getId());
			}

			// show confirm alert and run the action if the user confirms
			Alerts.showChoice(Editor.displayProperties.getFormatted("editor.backup.multi.confirm." + parent.action, "msg"
					, FormUtils.mapOf("NUM", locations.size(), "IDS", t.toString()))
					, Editor.displayProperties.getString("editor.backup.multi.confirm." + parent.action, "ok")
					, Editor.displayProperties.getString("editor.backup.multi.confirm." + parent.action, "cancel")
					, new ConfirmActionListener(this)
					);
		}
	}

	@Override
	public void onResult(Object o) {
		// The result must be a SyncManager.AccessState.
		handleAccessState((SyncManager.AccessState) o);
	}
}
