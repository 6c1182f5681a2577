/*
 * Closes the current editor dialog whenever its action fires, whatever the action id.
 */
package com.lorromex.editor;

import com.lorromex.common.ActionHandler;

class DetailBackHandler extends ActionHandler
{
	final LinkClickHandler recordingId;

	DetailBackHandler(LinkClickHandler recordingId)
	{
		this.recordingId = recordingId;
	}

	@Override
	protected void handleAction(String actionId)
	{
		EditorController.hideDialog();
	}
}
