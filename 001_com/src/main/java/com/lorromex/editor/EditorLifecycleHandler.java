/*
 * Maps a session onto editor alerts: active while the UI is blocked, start shows the prefix's info
 * alert or a later alert, and stop hides blocking.
 */
package com.lorromex.editor;

import com.lorromex.common.SessionState;

final class EditorLifecycleHandler implements SessionState {
	@Override
	public boolean isActive() {
		return Alerts.isUiBlocked();
	}
	
	@Override
	public void start(String msgPrefix) {
		if(Editor.hasAlert(msgPrefix)) {
			Editor.showInfo(msgPrefix);
		}
		else {
			Alerts.showAlertLater(msgPrefix);
		}
	}
	
	@Override
	public void stop() {
		Alerts.hideBlocking();
	}
}
