/*
 * Builds the language pulldown from the properties under the editor.header.language prefix. The
 * current locale becomes a LOCALE code used both for the button and for the entry list.
 * LanguageMenuListener then takes the clicks.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.display.MenuEntryList;
import com.lorromex.edit.display.MenuBarControl;

import java.util.Map;

public class LanguageMenus
{
	public static boolean isLanguageMenuEnabled(EditorDisplayProperties p_props)
	{
		// Reads the enabled flag under app.languages, with false as the fallback value.
		return p_props.getBoolean("app.languages", "enabled", false);
	}

	public static String toLocaleCode(String p_loc)
	{
		// Uppercases and swaps underscores for slashes, so "en_us" becomes "EN/US".
		return p_loc.toUpperCase().replace("_", "/");
	}

	public static MenuBarControl createLanguageMenu(EditorDisplayProperties p_props)
	{
		String prefix = "editor.header.language";

		String currentLocale = p_props.getLocale();

		Map entryReplacements = FormUtils.createMap("LOCALE", toLocaleCode(currentLocale));

		MenuBarControl language = new MenuBarControl(p_props, prefix, "language", entryReplacements,
				new LanguageMenuListener(currentLocale, p_props));
		language.setEntryReplacements(FormUtils.createMap("TITLE", p_props.getText(prefix + ".menu", "title")));
		language.setTypeForMenu(prefix + ".menu");
		// The current locale is also passed to the entry list, alongside the same LOCALE
		// replacement used for the button.
		language.setEntryProvider(new MenuEntryList(p_props, prefix + ".menu", entryReplacements, currentLocale));

		return language;
	}
}
