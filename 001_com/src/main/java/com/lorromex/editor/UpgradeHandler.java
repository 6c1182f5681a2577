package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;

import java.awt.EventQueue;
import java.io.InputStream;

/**
 * Receives the account upgrade a purchase reports: the site calls the purchase page's callback
 * (gopro-v3?session&email) on the local server; OpenEditorTask applies it to the session and
 * refreshes the editor. The browser goes on to the site's account page.
 */
class UpgradeHandler implements ResourceProvider {

	@Override
	public String getMimeType(String path) {
		// no content, every answer is a redirect
		return "";
	}

	@Override
	public InputStream openResource(String path) {
		try {
			String[] parts = path.split("\\?", 2)[1].split("&", 2);
			EventQueue.invokeLater(new OpenEditorTask(this, parts[1], parts[0]));
		} catch (Exception e) {
			Logger3.error("Failed to read the upgrade from: " + path, e);
		}
		throw new LocalServer.RedirectException(AppConstants.siteUrl + "/account");
	}
}
