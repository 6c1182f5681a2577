/*
 * Handles clicks on the language pulldown, in which every entry is enabled. Choosing the locale
 * already in use is absorbed silently. Any other entry opens a two-button alert whose answer goes
 * to LanguageChangeConfirmListener.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.display.MenuEntry;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

import java.util.Map;

final class LanguageMenuListener extends DefaultMenuBarListener
{
	final String currentLocale;

	final EditorDisplayProperties props;

	LanguageMenuListener(String p_currentLocale, EditorDisplayProperties p_props)
	{
		currentLocale = p_currentLocale;
		props = p_props;
	}

	@Override
	public boolean isItemEnabled(String action)
	{
		return true;
	}

	@Override
	public boolean onItemClicked(MenuBarControl control, MenuEntry menuItem)
	{
		// The entry's action holds a locale string and is compared with the locale captured when
		// the menu was built.
		if(menuItem.getAction().equals(currentLocale))
			return true;

		// NAME in the alert message is filled with the clicked entry's title.
		Map replacements = FormUtils.createMap("NAME", menuItem.getTitle());

		String text = props.getFormattedValue("editor.header.language", "alert.msg", replacements);

		Alerts.showChoice(text, props.getText("editor.header.language", "alert.exit"),
				props.getText("editor.header.language", "alert.cancel"), new LanguageChangeConfirmListener(this,
						menuItem));
		// Returns true whatever the choice, because the locale switch waits on the alert's answer.
		return true;
	}
}
