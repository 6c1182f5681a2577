package com.lorromex.oauth;

/**
 * Answers the outcome of a browser sign-in with the address of the page to show next: an error,
 * the user's refusal, or success for the given account.
 */
public interface MessageSource {
	String getMessage(String state);

	String getFallbackMessage();

	String getSuccessMessage(String state);
}
