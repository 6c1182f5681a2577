package com.lorromex.auth;

import com.lorromex.oauth.VimeoAccountManager;

/**
 * The Vimeo accounts signed in through the browser, as the publish form asks for them.
 */
public class VimeoOAuth {
	public static VimeoAccountManager getScope() {
		return VimeoAccountManager.getInstance();
	}
}
