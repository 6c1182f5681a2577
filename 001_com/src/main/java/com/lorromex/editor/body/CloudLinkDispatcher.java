/*
 * Handles link clicks in the recordings view: every click queues a library refresh, and the
 * showCloudRecordings link first sets the body's flag.
 */
package com.lorromex.editor.body;

import com.lorromex.common.LinkHandler;

import java.awt.Component;
import java.awt.EventQueue;

class CloudLinkDispatcher extends LinkHandler {
	final RecordingsBody body;

	CloudLinkDispatcher(RecordingsBody body) {
		this.body = body;
	}

	@Override
	protected void onLinkActivated(Component component, String url) {
		if (url.equals("showCloudRecordings")) {
			body.unusedFlag = true;
		}

		EventQueue.invokeLater(new RefreshLibraryLater(this));
	}
}
