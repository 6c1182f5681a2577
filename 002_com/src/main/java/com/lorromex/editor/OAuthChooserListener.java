/*
 * Action handler for the OAuth account chooser. "oauthchooser-addnew" opens the chooser with an
 * AccountsRefreshListener, "oauthchooser-manage" reloads the options, and "oauthchooser-remove"
 * asks for confirmation before removal. Any other action name does nothing.
 */
package com.lorromex.editor;

class OAuthChooserListener extends com.lorromex.common.ActionHandlerBase {

	final AccountChooser owner;
	
	OAuthChooserListener(AccountChooser owner){
		this.owner = owner;
	}
	
	@Override
	public void onAction(String actionName, String data) {
		
		try {
			if(actionName.equals("oauthchooser-addnew")){
				
				owner.showChooser(new AccountsRefreshListener(this));
			} else if(actionName.equals("oauthchooser-manage")){
				
				owner.refreshOptions();
			} else if(actionName.equals("oauthchooser-remove")){
				
				String account = owner.getSelectedEmail();
				
				// The account name is shown in bold in the prompt, and ConfirmCallback carries it,
				// so the answer applies to the account that is selected now.
				EditorController.showChoiceDialog(
						"Remove the <b>"+account+"</b> account?",
						"Remove", 
						"Cancel", 					
						new ConfirmCallback(this, account));
			}
		} catch (Exception e){
			
			// A failure is logged together with the action and its data and not passed on, so the
			// caller never sees it.
			com.lorromex.common.Log.error("Failed to handle: "+actionName+" with arg: "+data, e);
		} 
		
	}

}
