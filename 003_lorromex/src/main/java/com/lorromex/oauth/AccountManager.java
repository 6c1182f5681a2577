package com.lorromex.oauth;

import java.util.List;

/**
 * The signed-in accounts of a service as the sign-in panel and the account chooser see them: their
 * names, keeping them after a sign-in, and opening the sign-in page again.
 */
public interface AccountManager {
	List getAccountNames();

	void saveAccounts();

	void relaunchAuthPage();

	void removeAccount(String id);
}
