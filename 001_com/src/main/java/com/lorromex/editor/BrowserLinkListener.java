/*
 * Button listener that opens the URL given at construction in the system browser each time the
 * button is activated.
 */
package com.lorromex.editor;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class BrowserLinkListener implements ActivationListener {
   final String url;

   BrowserLinkListener(final String url) {
      this.url = url;
   }

   @Override
   public void onActivate(final EditButton editButton) {
      LaunchBrowser.openUrl(this.url);
   }
}
