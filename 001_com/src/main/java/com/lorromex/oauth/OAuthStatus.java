package com.lorromex.oauth;

/**
 * Whether a service has a signed-in account whose authorization still holds.
 */
public interface OAuthStatus {
	boolean isAuthorized();
}
