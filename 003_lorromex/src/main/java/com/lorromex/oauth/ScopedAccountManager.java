package com.lorromex.oauth;

/**
 * The Google accounts signed in for the service that a feed address belongs to: the documents
 * feed means Google Drive, any other (the YouTube uploads feed) means YouTube.
 */
public class ScopedAccountManager extends GoogleAuthManagerProxy {
	public ScopedAccountManager(String feedUrl) {
		super(scopeOf(feedUrl));
	}

	static GoogleDataOAuthManager.Scope scopeOf(String feedUrl) {
		return feedUrl.contains("docs.google.com") ? GoogleDataOAuthManager.Scope.googledrive
				: GoogleDataOAuthManager.Scope.youtube;
	}
}
