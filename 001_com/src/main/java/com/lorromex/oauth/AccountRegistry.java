package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

import java.util.List;

/**
 * The accounts of one service that the user has signed in to, and the way to add one: a callback
 * that completes a browser sign-in and tells its outcome through a MessageSource.
 */
public interface AccountRegistry extends AccountManager {
	boolean hasAccount(String id);

	boolean hasAccounts();

	List<String> getAccounts();

	void removeAccount(String id);

	CompletionCallback createCallback(MessageSource messages);

	void startAuthorization();

	void signOut();

	// The same operations under the names that the sign-in panel and the account chooser use.

	default List getAccountNames() {
		return getAccounts();
	}

	/** signOut is where each registry writes its accounts to disk. */
	default void saveAccounts() {
		signOut();
	}

	default void relaunchAuthPage() {
		startAuthorization();
	}

	/** Opens a browser sign-in; the returned callback stops it. */
	default CompletionCallback startAuthorization(MessageSource messages) {
		return createCallback(messages);
	}

	/** A sign-in counts as verified once the registry holds the account it named. */
	default boolean isVerified(String id) {
		return hasAccount(id);
	}

	/** An account whose sign-in was not verified is not kept. */
	default void addUnverified(String id) {
		removeAccount(id);
	}
}
