/*
 * Reacts to named OAuth events written to it as properties and drives the OAuthPanel through
 * sign-in. A launch starts one background thread and is ignored while oauthThread is already set.
 * A finish saves accounts when the value contains remember=on, then closes with the panel's state.
 * A cancel closes with null, and a relaunch reopens the auth page. Any other name is ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;
import com.lorromex.common.ThreadUtils;

class OAuthEventHandler implements PropertyWriter
{
  final OAuthPanel owner;

  OAuthEventHandler(OAuthPanel panel)
  {
    this.owner = panel;
  }

  public void setProperty(String name, String value) {
    if (name.equals("oauth:launch")) {
      if (this.owner.oauthThread != null) return;
      Log.info((Object) "=== Launching OAUTH");
      this.owner.showState("init");
      this.owner.oauthThread = ThreadUtils.startThread("GoogleOAuthStart", new AuthStartTask(this));
    }
    else
    {
      if (name.equals("oauth:finish")) {
        Log.info((Object) "=== Finishing OAUTH");
        if (value.contains("remember=on")) {
          this.owner.authListener.saveAccounts();
        }
        this.owner.close(this.owner.state);
        return;
      }if (name.equals("oauth:cancel")) {
        Log.info((Object) "=== Cancelling OAUTH");
        this.owner.close(null);
        return;
      }if (name.equals("oauth:relaunch"))
      {
        Log.info((Object) "=== Relaunching OAUTH");
        this.owner.authListener.relaunchAuthPage();
      }
    }
  }
}
