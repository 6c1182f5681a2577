package com.lorromex.auth;

import com.lorromex.oauth.ScopedAccountManager;

import java.util.List;

/**
 * The Google accounts signed in for the service of a feed address, as the publish form names
 * them: each account stands for the token it holds.
 */
public class OAuthScope extends ScopedAccountManager {
	public OAuthScope(String feedUrl) {
		super(feedUrl);
	}

	public List getTokens() {
		return getAccounts();
	}
}
