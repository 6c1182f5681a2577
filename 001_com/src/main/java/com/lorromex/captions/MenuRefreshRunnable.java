package com.lorromex.captions;

/**
 * Rebuilds the menu window later, and does nothing if the menu has closed in the meantime.
 */
class MenuRefreshRunnable implements Runnable
{
   MenuRefreshRunnable(CaptionsMenu menu)
   {
      this.menu = menu;
   }

   final CaptionsMenu menu;

   @Override
   public void run()
   {
      if (menu.menuControl == null)
      {
         // We've since been closed
         return;
      }
      // Rebuild the menu window
      menu.menuControl.getMenuWindow().repack();
   }
}
