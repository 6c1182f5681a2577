package com.lorromex.captions;

import com.lorromex.display.MenuEntrySource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the language menu entries again on each call from a map of language name to its list of
 * region entries. A language with exactly one region shows that entry directly. Any other size,
 * including an empty list, becomes a submenu item labelled with the name plus " ...". Entries
 * follow the map's own iteration order.
 */
class LanguageMenuProvider implements MenuEntrySource
{
   LanguageMenuProvider(CaptionsMenu menu, Map languageGroups)
   {
      this.menu = menu;
      this.languageGroups = languageGroups;
   }

   final Map languageGroups;
   final CaptionsMenu menu;

   @Override
   public List getEntries()
   {
      List entries = new ArrayList();
      for (Object o : languageGroups.entrySet())
      {
         Map.Entry entry = (Map.Entry) o;
         if (((List) entry.getValue()).size() == 1)
         {
            // Just give them the only region for this language
            entries.add(((List) entry.getValue()).get(0));
         }
         else
         {
            // Make it a submenu
            entries.add(new LanguageSubmenuItem(this, (String) entry.getKey() + " ...", (String) entry.getKey(), entry));
         }
      }
      return entries;
   }
}
