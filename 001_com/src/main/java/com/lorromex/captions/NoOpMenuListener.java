package com.lorromex.captions;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntryVisitor;

/**
 * Menu entry visitor whose visitEntry does nothing. Handing it in makes every entry visit have no
 * effect.
 */
class NoOpMenuListener implements MenuEntryVisitor
{
   NoOpMenuListener(CaptionsMenu menu)
   {
      this.menu = menu;
   }

   final CaptionsMenu menu;

   @Override
   public void visitEntry(MenuControl menuControl, MenuEntry entry)
   {
      // Do nothing
   }
}
