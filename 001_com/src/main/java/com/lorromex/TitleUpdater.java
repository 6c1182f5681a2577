package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;

/** Tells the site the new title of the screencast its uploader created. */
class TitleUpdater implements Runnable {
	final ScreencastUploader owner;
	final String screencastId;
	final String title;

	TitleUpdater(ScreencastUploader owner, String screencastId, String title) {
		this.owner = owner;
		this.screencastId = screencastId;
		this.title = title;
	}

	public void run() {
		try {
			String reply = new FormPoster(AppConstants.siteUrl + "/screencast/update")
					.addParam("sc", owner.getShareUrl())
					.addParam("id", owner.screencastId)
					.addParam("title", title)
					.post();
			Logger3.info("Title update reply: " + reply);
		} catch (Exception e) {
			Logger3.error("Failed to update the title of screencast: " + owner.screencastId, e);
		}
	}
}
