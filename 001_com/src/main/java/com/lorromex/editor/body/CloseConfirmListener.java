/*
 * Decides whether the editor may close. Close is allowed at once when the recording is marked
 * deleted, or when the publisher is a SOMChannel whose publish task succeeded. Otherwise the first
 * request shows a choice prompt and blocks the close, and a second request while that prompt is
 * pending is let through. closeAsked records a pending prompt and is reset by
 * CloseConfirmResultListener.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.editor.Alerts;
import com.lorromex.edit.publish.SOMChannel;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.EditorTask;
import com.lorromex.userdata.LocationObject;

class CloseConfirmListener implements CloseWatcher
{
	final SaveCheckTask		outer;
	final String message;
	final String okLabel;
	final String cancelLabel;
	boolean										closeAsked;

	CloseConfirmListener( SaveCheckTask outer, String message, String okLabel, String cancelLabel )
	{
		this.outer = outer;
		this.message = message;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
		closeAsked = false;
	}

	@Override
	public boolean allowsClose()
	{
		if( outer.body.recording.getMarker() == LocationObject.Marker.deleted )
			return true;
		if( outer.body.publisher instanceof SOMChannel &&
		        outer.body.publishTask != null &&
		        outer.body.publishTask.getDoneState() == EditorTask.DoneState.success )
			return true;
		if( closeAsked )
		{
			Logger3.info( (Object) "Clicking close again while showing keep message so just closing and keeping." );
			return true;
		}
		closeAsked = true;
		Alerts.showChoice( message, okLabel, cancelLabel, new CloseConfirmResultListener( this ) );
		return false;
	}
}
