/*
 * Fetches the music list using the login or session ids, then hands building the menu back to the
 * event queue.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.common.SessionStore;
import com.lorromex.editor.SomSession;
import com.lorromex.login.LoginSession;

import java.awt.EventQueue;
import java.util.Collections;

class MusicLoadTask implements Runnable {
	final MusicMenu owner;

	MusicLoadTask(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String uid = (new LoginSession()).getSession();
		// Falls back to the SomSession value when the login session is empty.
		if (uid.isEmpty()) {
			uid = SomSession.getSession();
		}
		String uuid = (new SessionStore()).getSession();
		// Reset to an empty map first, so a failed fetch leaves an empty result that MenuBuildTask
		// shows as a load error.
		this.owner.tracksByCategory = Collections.emptyMap();
		try {
			this.owner.tracksByCategory = MusicListLoader.fetchMusicList(uid, this.owner.displayProperties.getLocale(), uuid, this.owner.unlocked, this.owner.currentImport);
		} catch (Exception exception) {
			Logger3.error("Failed to request music: ", exception);
		}
		// Scheduled even after a failed fetch so the error view still gets built.
		EventQueue.invokeLater(new MenuBuildTask(this));
	}
}
