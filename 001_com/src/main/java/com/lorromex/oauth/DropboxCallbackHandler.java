/*
 * Handles the Dropbox redirect. It exchanges the text after '?' for a token at the token endpoint,
 * reads the current account, and stores the token in the manager's map keyed by the account's
 * display name. A failed exchange is treated as a denial and leaves by a redirect with the
 * fallback message. Other failures return Result.error, and success returns Result.ok.
 */
package com.lorromex.oauth;

import com.lorromex.common.AppConstants;
import com.lorromex.common.CommandServer;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class DropboxCallbackHandler implements CommandServer.CommandHandler {
	final MessageSource callback;
	final DropboxOAuthManager manager;

	DropboxCallbackHandler(DropboxOAuthManager m, MessageSource c) {
		this.manager = m; this.callback = c;
	}

	@Override
	public com.lorromex.common.CommandServer.CommandHandler.Result handle(String url) {
		try {
			// The whole text after the first '?' is used as the code; a URL with no '?' throws
			// here and ends as Result.error.
			String code = url.split("\\?", 2)[1];
			org.scribe.model.Token t;
			try {
				String json = DownloadUrl.postForm(new DropboxOAuthApi(this.manager).getAccessTokenEndpoint(),
						FormUtils.mapOf(),
						FormUtils.mapOf("grant_type", "authorization_code",
								"code", code,
								"redirect_uri", AppConstants.siteUrl + "/oauth2CallBack?type=Dropbox",
								"client_id", "YOUR_DROPBOX_APP_KEY",
								"client_secret", "YOUR_DROPBOX_APP_SECRET"));
				// The scribe JSON extractor returns a Token holding the access token, which later
				// calls send as a bearer token.
				t = new org.scribe.extractors.JsonTokenExtractor().extract(json);
			} catch (Exception e) {
				// if we fail because the code gets rejected because they didn't accept then assume they just said no
				Logger3.error("Failed to complete auth so assuming they denied.", e);
				throw new LocalServer.RedirectException(this.callback.getFallbackMessage());
			}											
	
			String json = this.manager.postToApi(t, "/2/users/get_current_account");
			JSONObject meInfo = (JSONObject)JSONValue.parse(json);
			// The key is name.display_name, not an address; a missing name object throws here and
			// is handled as an internal error.
			String email = ((JSONObject)meInfo.get("name")).get("display_name").toString();
			if (email == null) {
				throw new RuntimeException("Failed to get display_name from response: " + json);
			}
			// put in memory as well
			this.manager.removeAccount(email);
			// Removing first also deletes any saved entry with the same key from disk before the
			// new token goes into memory.
			this.manager.tokensById.put(email,  t);
			this.callback.getSuccessMessage(email);
			return Result.ok;
		} catch (LocalServer.RedirectException e) {
			throw e;
		} catch  (Exception e) {
			Logger3.error("Failed get add new account.", e);
			this.callback.getMessage("Internal Error");
			return Result.error;
		}
	}
}
