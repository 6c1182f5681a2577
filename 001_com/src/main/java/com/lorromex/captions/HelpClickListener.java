package com.lorromex.captions;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * When help is activated, the captions menu is hidden first and the given URL is then opened in a
 * browser.
 */
class HelpClickListener implements ActivationListener
{
   HelpClickListener(CaptionsMenu menu, String url)
   {
      this.menu = menu;
      this.url = url;
   }

   final CaptionsMenu menu;
   final String url;

   @Override
   public void onActivate(EditButton button)
   {
      Logger3.info("==== CaptionsMenu - help clicked");
      // The menu control is null while no menu is showing, so the hide step is skipped in that
      // case.
      if (menu.menuControl != null)
      {
         menu.menuControl.hideMenu();
      }
      LaunchBrowser.openUrl(url);
   }
}
