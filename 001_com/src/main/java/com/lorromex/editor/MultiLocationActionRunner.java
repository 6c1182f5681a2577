package com.lorromex.editor;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.Recording;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a backup action on the editor's selected locations. It filters them, checks internet,
 * requests access, and then the callbacks confirm with the user.
 */
final class MultiLocationActionRunner implements Runnable {
	final String action;
	final Runnable onDone;
	final ResultCallback callback;


	MultiLocationActionRunner(String action, Runnable onDone, ResultCallback callback) {
		this.action = action;
		this.onDone = onDone;
		this.callback = callback;
	}


	/**
	 * Collects the selected locations the action applies to, then asks for access
	 * to the backup service before confirming the action with the user.
	 */
	@Override
	public void run() {
		// check the status of the selected files
		List<LocationObject> filteredLocationObjects = new ArrayList<>(Editor.selectedLocations.size());
		// Any item that is not a CloudRecording is cast to Recording for the sync state check.
		for(LocationObject locationObject : (List<LocationObject>) Editor.selectedLocations) {
			// cloud recordings and synced recordings are kept for "remove", the others for any other action
			if((locationObject instanceof CloudRecording ||
					Editor.getSyncManager().getState((Recording)locationObject).isBackedUp()) == action.equalsIgnoreCase("remove")) {
				filteredLocationObjects.add(locationObject);
			}
		}

		// if there is nothing left, then show an alert saying so!
		if(filteredLocationObjects.isEmpty()) {
			// The message key depends on the action, e.g. editor.backup.multi.empty.remove.
			Alerts.showAlert(Editor.displayProperties.getString("editor.backup.multi.empty." + action, "msg"), new EmptyListCallback(this));
			return;
		}

		// check to make sure that they have internet and access to the backup service
		if(!DownloadUrl.hasInternet()) {
			Alerts.showAlert(Editor.displayProperties.getString("editor.backup.multi.noaccess.nointernet", "msg"));
			return;
		}

		// The filtered list goes with the callback, which confirms and then applies the action to
		// each item.
		Editor.syncManager.checkAccess(new AccessStateCallback(this, filteredLocationObjects));
	}
}
