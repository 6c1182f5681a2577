package com.lorromex.captions;

import com.lorromex.common.ValueGetter;

/**
 * Keeps the captions menu open while its language menu is open.
 */
class CaptionsFlagSupplier implements ValueGetter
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
