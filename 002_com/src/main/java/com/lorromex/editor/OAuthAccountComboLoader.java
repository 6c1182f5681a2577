/*
 * Looks up the HTML-built component registered as "oauthAccount" and stores it as the owner's
 * account combo box.
 */
package com.lorromex.editor;

import javax.swing.JComboBox;

class OAuthAccountComboLoader implements Runnable {

	final AccountChooser owner;
	
	OAuthAccountComboLoader(AccountChooser owner){
		this.owner = owner;
	}
	
	public void run() {
		// The cast expects a JComboBox; a component of any other type throws ClassCastException
		// here.
		owner.accountBox = (JComboBox)com.lorromex.common.HtmlUtils.getNamedComponents().get("oauthAccount");
	}

}
