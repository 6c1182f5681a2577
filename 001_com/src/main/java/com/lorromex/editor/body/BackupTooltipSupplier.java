/*
 * Builds the tooltip for a recording's backup icon from its sync state and returns it through
 * get(). For a cloud item with a local copy, it uses the local recording's state instead. The
 * state name picks a template from the body's properties, and the template is filled with the sync
 * percentage.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ValueProvider;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

class BackupTooltipSupplier implements ValueProvider {
	final LocationObject location;
	final RecordingsBody body;

	BackupTooltipSupplier(RecordingsBody body, LocationObject lo) {
		this.body = body;
		this.location = lo;
	}

	public String tooltip() {
		Recording local = (Recording) location;
		if (location instanceof CloudRecording) {
			Recording remote = ((CloudRecording) location).getLocalRecording();
			if (remote != null) {
				local = remote;
			}
		}
		SyncManager.State state = Editor.getSyncManager().getState(local);
		String st = state.name();
		if (!DownloadUrl.isConnected()) {
			// When offline, the key is the disconnected state; the real state name is appended
			// after a dot only while a transfer is active.
			st = SyncManager.State.disconnected + "" + (state.isTransferActive() ? "." + state.name() : "");
		}
		String tooltip = body.properties.getString("recordings.image.backup.tooltip", st, "");
		// An empty template means no tooltip, so null is returned.
		if (tooltip.isEmpty()) {
			return null;
		}
		return FormUtils.fillTemplate(tooltip, FormUtils.params("PROGRESS", Integer.valueOf(Editor.getSyncManager().getPercent(local))));
	}

	@Override
	public Object get() {
		return tooltip();
	}
}
