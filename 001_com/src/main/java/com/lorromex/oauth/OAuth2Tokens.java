package com.lorromex.oauth;

import java.io.Serializable;

/**
 * An OAuth 2 access token and refresh token with the times, in ms since the epoch, at which each
 * runs out. Kept in a StateStore, so it is serializable.
 */
public class OAuth2Tokens implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String accessToken;
	private final long accessExpires;
	private final String refreshToken;
	private final long refreshExpires;

	public OAuth2Tokens(String accessToken, long accessExpires, String refreshToken, long refreshExpires) {
		this.accessToken = accessToken;
		this.accessExpires = accessExpires;
		this.refreshToken = refreshToken;
		this.refreshExpires = refreshExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
