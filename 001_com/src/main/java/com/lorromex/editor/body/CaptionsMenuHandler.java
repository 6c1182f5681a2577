/*
 * Menu listener for the captions screen. canSelectItem always accepts and defers the command to
 * handleMenuCommand through MenuEventTask. handleMenuCommand first commits any active caption
 * edit, then either starts an import or shows a choose-file notice and schedules the export.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions.Format;
import com.lorromex.captions.CaptionEditor;
import com.lorromex.common.DelayedRunner;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.Alerts;

import java.awt.EventQueue;

class CaptionsMenuHandler extends DefaultMenuBarListener
{
	final Edit2CaptionsBody body;
	CaptionsMenuHandler(Edit2CaptionsBody body)
	{
		this.body = body;
	}
	@Override
	public boolean canSelectItem(MenuBarControl source, String command)
	{
		EventQueue.invokeLater(new MenuEventTask(this, source, command));
		return true;
	}
	public void handleMenuCommand(MenuBarControl source, String command)
	{
		CaptionEditor.commitActive();
		if (command.equals("import"))
		{
			Edit2CaptionsBody.importCaptions(body.properties, body.editSession.getDuration(), body.selections, new CaptionsImportCallback(this));
		}
		else if (command.startsWith("export"))
		{
			// The suffix picks the format: a command ending in "text" gives txt, one ending in
			// "srt" gives srt, and any other export command gives sbv.
			Format format = command.endsWith("text") ? Format.txt : command.endsWith("srt") ? Format.srt : Format.sbv;
			Alerts.showAlertLater(body.properties.getText("edit2captions", "alert.export.choosefile"));
			// The export runs later through DelayedRunner, after the notice has been queued with
			// showAlertLater, rather than immediately.
			DelayedRunner.schedule(500, new CaptionsExportTask(this, format));
		}
	}
}
