/*
 * Asks the user for a caption file, parses it into Captions and passes the result to
 * Edit2CaptionsBody.buildImportSections together with the position and selections. The callback
 * gets null when no file is chosen or when reading or building fails. On success, completing the
 * callback is left to buildImportSections.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;

import java.io.File;

final class CaptionsImportTask implements Runnable
{
	final EditorDisplayProperties properties;
	final ResultCallback callback;
	final long position;
	final ModSelections selections;

	CaptionsImportTask( EditorDisplayProperties properties, ResultCallback callback,
	                    long position, ModSelections selections )
	{
		this.properties = properties;
		this.callback = callback;
		this.position = position;
		this.selections = selections;
	}

	@Override
	public void run()
	{
		File file = Editor.chooseFile( properties.getText( "edit2captions", "filebox.import.title" ), false,
		                properties.getText( "edit2captions", "filebox.import.filter" ),
		                new String[] { "txt", "sbv", "srt" }, null, "chooseCaptionsFile" );
		// No file chosen: the blocking alert is dismissed and the callback receives null.
		if( null == file )
		{
			Alerts.hideBlocking();
			callback.complete( null );
		}
		else
		{
			// The format comes from the name suffix and defaults to plain text. a.srt and
			// a.srt.txt map to srt, a.sbv and a.sbv.txt map to sbv, and notes.txt stays
			// txt_captions. The check is case-sensitive, so A.SRT also stays txt_captions.
			Captions.Format format = Captions.Format.txt_captions;
			if( file.getName().endsWith( ".sbv" ) || file.getName().endsWith( ".sbv.txt" ) )
				format = Captions.Format.sbv;
			if( file.getName().endsWith( ".srt" ) || file.getName().endsWith( ".srt.txt" ) )
				format = Captions.Format.srt;
			try
			{
				Captions imported = new Captions( format, file );
				// The blocking alert is hidden only after parsing succeeds; a parse exception
				// skips this and goes to the catch.
				Alerts.hideBlocking();
				com.lorromex.editor.body.Edit2CaptionsBody.buildImportSections( properties, position, selections,
				        imported, callback );
			}
			catch( Exception e )
			{
				// The exception message fills the ERROR placeholder of the localized error text,
				// and the callback then gets null.
				Alerts.showAlert( properties.getText(
				        "edit2captions", "alert.import.error",
				        FormUtils.asMap( "ERROR", e.getMessage() ) ) );
				callback.complete( null );
			}
		}
	}
}
