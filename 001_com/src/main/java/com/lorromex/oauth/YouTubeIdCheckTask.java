/*
 * Runs the delegate's YouTube id check and marks it done only on success, then runs the waiting
 * task even after a failure and clears the owner's thread reference.
 */
package com.lorromex.oauth;

import com.lorromex.common.Logger3;

class YouTubeIdCheckTask implements Runnable {
	final GoogleAuthManagerProxy owner;
	final Runnable onDone;

	YouTubeIdCheckTask(GoogleAuthManagerProxy o, Runnable r) {
		this.owner = o; this.onDone = r;
	}
	@Override
	public void run() {
		try {
			this.owner.delegate().checkYouTubeIds();
			GoogleAuthManagerProxy.youtubeIdsChecked = true;
		} catch (Throwable e) {
			Logger3.error("Failed to check youtube ids.", e);
		}
		this.onDone.run();
		owner.checkThread = null;
	}
}
