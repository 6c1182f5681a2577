/*
 * Drives the select menu at the top of the publish panel. On opening, it fills the menu from the
 * publisher's entries; a chosen entry is committed in a later event; when the menu hides, the bar
 * text is rebuilt.
 */
package com.lorromex.edit.display;

import com.lorromex.display.MenuEntrySource;
import com.lorromex.display.MutableMenuEntrySource;
import com.lorromex.edit.publish.FolderPublisher;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

class SidebarSelectListener extends DefaultMenuBarListener
{

	final PublishOptionsPanel owner;
	final FolderPublisher item;
	final String key;
	final Runnable onSelect;

	SidebarSelectListener(PublishOptionsPanel d,FolderPublisher it_,String key_, Runnable onSelect_)
	{
		owner=d;
		item=it_;
		key=key_;
		onSelect=onSelect_;
	}

	@Override
	public JComponent getCustomComponent()
	{
		// Any open option popup is closed first, so only one popup is open.
		owner.closeActive();
		MenuEntrySource entrySource=item.getMenuEntrySource();
		owner.menuBar.setEntryProvider(entrySource);
		// Only mutable entry sources get the add-entry title, and their add tooltip is left empty.
		if(entrySource instanceof MutableMenuEntrySource) {
			Map replacements=new HashMap();
			replacements.put("ADD_TITLE",owner.lookupText(key,"menu.add.title"));
			replacements.put("ADD_TOOLTIP","");
			owner.menuBar.setEntryReplacements(replacements);
		}
		return item.createComponent();
	}

	@Override
	public boolean canSelectItem(MenuBarControl cb_,String sel_)
	{
		// Every selection is accepted at once; the publisher update and the callback run in a
		// later event.
		EventQueue.invokeLater(new SelectionCommitTask(this,sel_));
		return true;
	}

	@Override
	public void onMenuHidden(MenuBarControl ctl_)
	{
		ctl_.setButtonMap(owner.buildMenuProps(key,item));
	}
}
