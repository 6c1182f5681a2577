package com.lorromex.captions;

import com.lorromex.display.MenuEntrySource;

import java.util.List;

/**
 * Returns the region list stored in the item's map entry. A cast makes no copy, so callers receive
 * the map's own list.
 */
class LanguageSubmenuProvider implements MenuEntrySource
{
   LanguageSubmenuProvider(LanguageSubmenuItem languageSubmenuItem)
   {
      item = languageSubmenuItem;
   }

   final LanguageSubmenuItem item;

   @Override
   public List getEntries()
   {
      return (List) item.entry.getValue();
   }
}
