/*
 * Handles a click on the help button: it logs the click, hides the owner's menu if one is set, and
 * opens the stored URL in a browser.
 */
package com.lorromex.music;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class HelpClickHandler implements ActivationListener {
	final MusicMenu owner;
	final String url;

	HelpClickHandler(MusicMenu owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onActivate(EditButton sender) {
		Logger3.debug((Object) "==== MusicMenu - help clicked");
		// The menu can still be null here, so hiding is skipped in that case.
		if (this.owner.menu != null) {
			this.owner.menu.hideMenu();
		}
		LaunchBrowser.openUrl(this.url);
	}
}
