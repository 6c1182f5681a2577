/*
 * Session listener that, on each session change, starts a separate thread to persist the session
 * as a pro login.
 */
package com.lorromex.login;

import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.SomSessionListener;

final class ProUpgradeWatcher implements SomSessionListener {
	
	@Override
	public void onSessionChanged() {
		ThreadUtils.startThread("PersistLoginSession", new PersistProSessionTask(this));
	}

}
