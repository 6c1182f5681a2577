/*
 * Help button listener: logs the press, then opens the URL fixed at construction through
 * LaunchBrowser.openUrl.
 */
package com.lorromex.editor.body;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class HelpClickHandler implements ActivationListener {
    final String url;
    final Edit2Body owner;

    HelpClickHandler(Edit2Body edit2Body, String url) {
        this.owner = edit2Body;
        this.url = url;
    }

    @Override
    public void onActivate(EditButton editButton) {
        Logger3.debug((Object) "==== Help pressed.");
        LaunchBrowser.openUrl(this.url);
    }
}
