/*
 * Carries a menu source and command to the event thread, where it calls
 * CaptionsMenuHandler.handleMenuCommand with them unchanged.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class MenuEventTask implements Runnable
{
	final CaptionsMenuHandler handler;
	final MenuBarControl source;
	final String command;
	MenuEventTask(CaptionsMenuHandler handler, MenuBarControl source, String command)
	{
		this.handler = handler;
		this.source = source;
		this.command = command;
	}
	@Override
	public void run()
	{
		handler.handleMenuCommand(source, command);
	}
}
