/*
 * Receives the sections list produced by an import. Null means there is nothing to import and is
 * ignored. Otherwise the sections are applied to the captions body, and a success alert is shown,
 * or an error alert carrying the exception's message.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;

import java.util.List;

class CaptionsImportCallback implements ResultCallback
{
	final CaptionsMenuHandler handler;
	CaptionsImportCallback(CaptionsMenuHandler handler)
	{
		this.handler = handler;
	}
	public void onImported(List sections)
	{
		if (sections == null)
			return;

		try
		{
			handler.body.applySections(sections);
			Alerts.showAlert(handler.body.properties.getText("edit2captions", "alert.import.success"));
		}
		catch(Exception e)
		{
			Logger3.logError("Failed to import captions.", e);
			Alerts.showAlert(handler.body.properties.getText("edit2captions", "alert.import.error", FormUtils.param("ERROR", e.getMessage())));
		}
	}
	@Override
	public void onResult(Object result)
	{
		onImported((List) result);
	}
}
