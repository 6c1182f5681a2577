/*
 * Exports the captions to a file the user picks. The format sets the dialog title and extension
 * (txt, srt or sbv), and the chooser opens a writable-file dialog seeded with the last File kept
 * in prefs. The choice is saved, then mark positions built by the body are saved in that format.
 * Every outcome that shows an alert (success, unwritable file, other error) sets dumpOnly. A
 * dismissed chooser leaves it false, so the finally block takes down the blocking notice instead.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.Captions.Format;
import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FileChoosing.FileChosenIsUnwritable;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.io.File;

class CaptionsExportTask implements Runnable
{
	final CaptionsMenuHandler handler;
	final Format format;
	CaptionsExportTask(CaptionsMenuHandler handler, Format format)
	{
		this.handler = handler;
		this.format = format;
	}
	@Override
	public void run()
	{
		Logger3.log((Object) "Export captions text...");
		boolean dumpOnly = false;
		
		try
		{
			// The File stored under this key seeds the chooser and is replaced after each
			// successful pick.
			String prefKey = "exportScriptTextLastDir";
			StateStore prefs = Editor.getPrefs();
			String defaultName = handler.body.recording.readName(handler.body.captions.getTitle());
			String title;
			String extDesc;
			String ext;
			if (format == Format.txt)
			{
				title = "Choose Text File...";
				extDesc = "Text Files";
				ext = "txt";
			}
			else if (format == Format.srt)
			{
				title = "Choose Caption File...";
				extDesc = "Caption Files (.srt)";
				ext = "srt";
			}
			else
			{
				// Any format other than txt and srt falls through to sbv.
				title = "Choose Caption File...";
				extDesc = "Caption Files (.sbv)";
				ext = "sbv";
			}
			
			File textFile = FileChoosing.chooseWritableFile(
				AppContext.getMainWindow(),
				title,
				extDesc,
				new String[] { ext },
				defaultName,
				(File) prefs.get(prefKey));
			
			// Null means the user dismissed the chooser; returning here leaves dumpOnly false.
			if (textFile == null)
			{
				Logger3.log((Object) "No text file selected for export.");
				return;
			}
			
			// The choice is saved before writing, so a failed export still remembers the chosen
			// file.
			prefs.put(prefKey, textFile);
			prefs.save();
			
			MarkPositions markPositions = handler.body.buildMarkPositions(format);
			new Captions(markPositions).save(format, textFile);
			Alerts.showAlert(handler.body.properties.getText("edit2captions", "alert.export.success", FormUtils.param("FILE", textFile)));
			dumpOnly = true;
		}
		catch(FileChosenIsUnwritable e)
		{
			Alerts.showAlert(handler.body.properties.getText("edit2captions", "alert.export.cantwrite", FormUtils.param("FILE", e.getFile())));
			dumpOnly = true;
		}
		catch(Exception e)
		{
			Alerts.showAlert(handler.body.properties.getText("edit2captions", "alert.export.error", FormUtils.param("ERROR", e.getMessage())));
			dumpOnly = true;
		}
		finally
		{
			// No alert replaced the "choose file" notice, so take it down
			if (!dumpOnly)
				Alerts.hideBlocking();
		}
	}
}
