package com.lorromex.captions;

import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntrySource;

import java.util.Map;

/**
 * Menu item that always reports itself as a submenu and uses the "languagesubmenu" help key. Its
 * entries come from the region list held in the map entry it was given. A new
 * LanguageSubmenuProvider is made each time the entries are requested.
 */
class LanguageSubmenuItem extends DefaultMenuEntry
{
   LanguageSubmenuItem(LanguageMenuProvider parent, String label, String value, Map.Entry entry)
   {
      super(label, value);
      // Its value is no "submenu-" action, so the submenu is named here.
      submenuName = "captionslanguagesub";
      this.parent = parent;
      this.entry = entry;
   }

   final LanguageMenuProvider parent;
   final Map.Entry entry;

   @Override
   public boolean isSubmenu()
   {
      return true;
   }

   @Override
   public String getHelp()
   {
      return "languagesubmenu";
   }

   @Override
   public MenuEntrySource getSubmenuEntries()
   {
      return new LanguageSubmenuProvider(this);
   }
}
