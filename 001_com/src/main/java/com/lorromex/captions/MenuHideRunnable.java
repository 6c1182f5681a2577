package com.lorromex.captions;

import com.lorromex.edit.display.MenuBarControl;

/**
 * Turns off auto-opening of submenus. MenuControlAdapter.canOpen queues this with invokeLater, so
 * it runs only after the menu has opened.
 */
class MenuHideRunnable implements Runnable
{
   MenuHideRunnable(MenuControlAdapter parent, MenuBarControl menuBarControl)
   {
      this.parent = parent;
      control = menuBarControl;
   }

   final MenuControlAdapter parent;
   final MenuBarControl control;

   @Override
   public void run()
   {
      control.getMenuControl().setAutoOpenSubmenus(false);
   }
}
