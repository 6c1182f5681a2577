package com.lorromex.captions;

import com.lorromex.common.Supplier;

/**
 * Returns the menu's current enabled flag each time it is asked.
 */
class CaptionsFlagSupplier implements Supplier
{
   CaptionsFlagSupplier(CaptionsMenu menu)
   {
      this.menu = menu;
   }

   final CaptionsMenu menu;

   @Override
   public Boolean get()
   {
      return menu.languageMenuOpen;
   }
}
