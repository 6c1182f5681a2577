package com.lorromex.captions;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

/**
 * Wraps another submenu listener. When a submenu opens, it becomes the captions menu's current
 * control and the menu is refreshed. The wrapped listener, if any, runs afterwards and so sees the
 * updated menu.
 */
class SelectionChainListener implements SubmenuListener
{
   SelectionChainListener(CaptionsMenu menu, SubmenuListener submenuListener)
   {
      this.menu = menu;
      delegate = submenuListener;
   }

   final CaptionsMenu menu;
   final SubmenuListener delegate;

   @Override
   public void onSubmenuOpened(MenuControl parentMenu, MenuControl submenu)
   {
      menu.menuControl = submenu;
      menu.refresh();
      if (delegate != null)
      {
         // Make sure we call other handlers
         delegate.onSubmenuOpened(parentMenu, submenu);
      }
   }
}
