/*
 * Dispatches clicked links by their type string to editor actions. These cover the recorder, state
 * changes, clipboard copies, opening or revealing files, recordings, alerts, purchase pages and
 * help. An unknown type does nothing. The clipboard, open and browse branches catch exceptions and
 * log them. The change-state, history-detail and alert branches have no catch, so a bad argument
 * there throws to the caller.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.ColonLinkHandler;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.accessibility.AccessibilityHelper;
import com.lorromex.common.clipboard.TextClipboard;
import com.lorromex.editor.body.DocBody;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;

final class EditorLinkHandler extends ColonLinkHandler
{
	@Override
	public void onLink(Component aParent, String aType, String aArg)
	{
		if (aType.equals("record"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			Editor.startRecord();
		}
		else if (aType.equals("pause-recorder"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			// Shows the capture session rather than starting a new recording.
			CaptureSession.show();
		}
		else if (aType.equals("change-state"))
		{
			// State.valueOf throws IllegalArgumentException for an argument that names no State
			// constant.
			Editor.displayProperties.setState(EditorDisplayProperties.State.valueOf(aArg));
		}
		else if (aType.equals("toclipboard"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			try
			{
				if (aArg.startsWith("DocHtml="))
				{
					// replace removes every "DocHtml=" in the argument, so "DocHtml=42" passes
					// "42"; a null result copies nothing but still shows the confirmation.
					String docHtml = DocBody.getDocHtml(aArg.replace("DocHtml=", ""));
					if (docHtml != null)
					{
						TextClipboard.copyText(docHtml);
					}
				}
				else
				{
					// Plain arguments go to the system clipboard as text, with no clipboard owner.
					StringSelection link = new StringSelection(aArg);
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(link, null);
				}
				AccessibilityHelper.showConfirmation(Editor.displayProperties, aParent, "publish-history-entry.export");
			}
			catch (Exception e)
			{
				Logger3.error("Failed to copy to clipboard.", e);
			}
		}
		else if (aType.equals("open"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			try
			{
				// Desktop is reached by reflection, so a missing class or a failed open ends in
				// the warning below instead of an error.
				Class<?> cls = Class.forName("java.awt.Desktop");
				cls.getDeclaredMethod("open", File.class).invoke(cls.getDeclaredMethod("getDesktop").invoke(null), new File(aArg));
			}
			catch (Exception e)
			{
				Logger3.warn("Failed to open for path: " + aArg);
			}
		}
		else if (aType.equals("browse"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			try
			{
				// Windows uses explorer /select and macOS uses open -R, both with the path run
				// through ShellCommand.quotePath; other platforms only log.
				if (PlatformUtils.isWindows())
				{
					new ShellCommand(String.format("explorer /select, %s", ShellCommand.quotePath(aArg)));
				}
				else if (PlatformUtils.isMac())
				{
					new ShellCommand(String.format("/usr/bin/open -R %s", ShellCommand.quotePath(aArg)));
				}
				else
				{
					Logger3.info("Ignoring open since we're not on mac or windows.");
				}
			}
			catch (Exception e)
			{
				Logger3.warn("Failed to browse for path: " + aArg);
			}
		}
		else if (aType.equals("history-detail"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			// The argument is looked up as a recording id before it is opened, and the alert panel
			// is hidden after.
			LocationObject loc = Location.getById(aArg, LocationObject.Type.recording);
			Editor.openRecording(loc);
			Alerts.hidePanel();
		}
		else if (aType.equals("exit"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			CloseManager.requestClose();
		}
		else if (aType.equals("alert"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			// Long.valueOf throws NumberFormatException for a non-numeric argument.
			Alerts.showAlertById(Long.valueOf(Long.valueOf(aArg)));
		}
		else if (aType.equals("gopro"))
		{
			Logger3.info("==== Clicked link type: " + aType + " arg: " + aArg + " (handling in global link listener)");
			// While a capture runs, the purchase page opens in the browser with the argument as
			// its query and the capture is aborted; otherwise the editor opens it.
			if (CaptureSession.isRunning())
			{
				LaunchBrowser.openUrl(AppConstants.siteUrl + "/gopro?" + aArg);
				CaptureSession.abort();
			}
			else
			{
				Editor.openPurchasePage(aArg);
			}
		}
		else if (aType.equals("reporterror"))
		{
			// The argument is ignored; help always opens on the "editor" topic.
			HelpDisplay.showHelp(Editor.displayProperties, "editor");
		}
	}
}
