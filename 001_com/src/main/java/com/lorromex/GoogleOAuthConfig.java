/*
 * Sets the OAuth client id, secret and redirect URI from properties read through getEDPProp. If a
 * gapi URL property is present, it downloads that URL and replaces them with the first three lines
 * of the response. A failure, such as a response with fewer than three lines, is logged together
 * with the response and stops any further assignment.
 */
package com.lorromex;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.oauth.OAuthConfig;

final class GoogleOAuthConfig extends OAuthConfig {
	GoogleOAuthConfig() {
		Logger3.debug("CUSTOM loading google oauth info");
		clientId = CustomPublishBasicUploadWithSelect.getEDPProp("gapi.n", "");
		clientSecret = CustomPublishBasicUploadWithSelect.getEDPProp("gapi.i", "");
		redirectUri = CustomPublishBasicUploadWithSelect.getEDPProp("gapi.s", "");
		String url = CustomPublishBasicUploadWithSelect.getEDPProp("gapi", null);
		if (url != null) {
			String result = null;
			try {
				result = DownloadUrl.download(url);
				String[] tokens = result.split("\\n");
				clientId = tokens[0];
				clientSecret = tokens[1];
				redirectUri = tokens[2];
			} catch (Exception e) {
				Logger3.error("Failed to request gapi from url: " + url + (result != null ? " (result: " + result + ")" : ""), e);
			}
		}
	}
}
