/*
 * Activation handler that opens its stored URI in a browser through LaunchBrowser;
 * PublishingDisplay.addAdLink attaches it to the ad link entry.
 */
package com.lorromex.editor;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class OpenLinkAction implements ActivationListener
{
    final String aduri;

    OpenLinkAction(String aduri)
    {
        this.aduri = aduri;
    }

    @Override
    public void onActivate(EditButton editButton)
    {
        //open site
        LaunchBrowser.openUrl(aduri);
    }
}
