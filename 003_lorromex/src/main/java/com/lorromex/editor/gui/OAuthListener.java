/*
 * Dispatches the sign-in panel's routed events by name. Launch starts the sign-in thread, finish
 * saves accounts when the data has remember=on and closes with the panel's state, cancel closes
 * with null, and relaunch reopens the auth page. Other names are ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.EntryListener;
import com.lorromex.common.Logger;
import com.lorromex.common.ThreadUtils;

class OAuthListener
		implements EntryListener
{
	final OAuthPanel panel;

	OAuthListener(OAuthPanel panel)
	{
		this.panel = panel;
	}
    
	public void routeEvent(String name, String data)
	{
		if (name.equals("oauth:launch"))
		{
			// While a sign-in thread is running, a repeated launch does nothing; close clears the
			// field, so a later launch works again.
			if (this.panel.oauthThread != null)
			{
				return;
			}
			Logger.info((Object) "=== Launching OAUTH");
			this.panel.showState("init");
			this.panel.oauthThread = ThreadUtils.startThread("GoogleOAuthStart", new OAuthStartTask(this.panel));
		}
		else if (name.equals("oauth:finish"))
		{
			Logger.info((Object) "=== Finishing OAUTH");

			if (data.contains("remember=on"))
			{
				this.panel.authListener.saveAccounts();
			}

			this.panel.close(this.panel.state);
		}
		else if (name.equals("oauth:cancel"))
		{
			Logger.info((Object) "=== Cancelling OAUTH");
			this.panel.close(null);
		}
		else if (name.equals("oauth:relaunch"))
		{
			Logger.info((Object) "=== Relaunching OAUTH");
			this.panel.authListener.relaunchAuthPage();
		}
	}
}
