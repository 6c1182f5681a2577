/*
 * Handles a footer button of the captions menu. The startaddnew type switches the menu to the
 * add-new view, and every other type acts as cancel. Cancel returns to the caption list when
 * captions exist and hides the menu when there are none.
 */
package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class FooterClickListener implements ActivationListener
{
   FooterClickListener(CaptionsMenu menu, CaptionsMenu.FooterType footerType)
   {
      this.menu = menu;
      this.footerType = footerType;
   }

   final CaptionsMenu menu;
   final CaptionsMenu.FooterType footerType;

   @Override
   public void onActivate(EditButton button)
   {
      if (footerType == CaptionsMenu.FooterType.startaddnew)
      {
         Logger3.info("==== CaptionsMenu - Switching to add new view.");
         menu.showAddNewView();
      }
      else
      {
         Logger3.info("==== CaptionsMenu - Add new cancelled.");
         // With no captions there is no list to go back to, so the menu closes instead, but only
         // if a menu control is currently set.
         if (menu.selections.getCaptions().isEmpty())
         {
            if (menu.menuControl != null)
            {
               menu.menuControl.hideMenu();
            }
         }
         else
         {
            // Cancel just returns to the list of captions, but only if they have added some
            menu.showCaptionList();
         }
      }
   }
}
