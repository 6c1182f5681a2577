/*
 * Acts on the answer to the language-change alert: on confirmation it makes the entry's action the
 * default locale, then relaunches through StartAppMain or, with no instance, requests a close.
 */
package com.lorromex.editor;

import com.lorromex.common.SomLocale;
import com.lorromex.display.MenuEntry;

class LanguageChangeConfirmListener implements ResultHandler
 {
	final MenuEntry item;
	final LanguageMenuListener parent;

	LanguageChangeConfirmListener(LanguageMenuListener p_parent, MenuEntry p_item)
	{
		parent = p_parent;
		item = p_item;
	}

	@Override
	public void handleResult(boolean confirmed)
	{
		// A declined alert changes nothing.
		if(confirmed)
		{
			SomLocale.setDefaultLocale(item.getAction());
			if(StartAppMain.getInstance() != null)
			{
				StartAppMain.getInstance().exitForRelaunch();
			}
			else
			{
				CloseManager.requestClose();
			}
		}
	}
}
