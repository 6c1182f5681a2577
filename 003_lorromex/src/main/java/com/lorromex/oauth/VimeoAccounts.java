package com.lorromex.oauth;

/**
 * The Vimeo accounts signed in through the browser, as the publish panel asks for them.
 */
public class VimeoAccounts {
	public static VimeoAccountManager getAccountManager() {
		return VimeoAccountManager.getInstance();
	}
}
