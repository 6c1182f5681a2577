/*
 * Listens to editor events for an applet body. Every event resets a non-default applet cursor to
 * the default, and the first doPlayback event whose status is error shows a failure dialog.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorEventListener;

import java.awt.Cursor;

class PlaybackErrorListener implements EditorEventListener {
    PlaybackErrorListener(AppletBody appletBody) { this.appletBody = appletBody; }
    public void onEvent(String type, String... data) {
    	if (!this.appletBody.captureApplet.getApplet().getCursor().equals(Cursor.getDefaultCursor())) {
    		this.appletBody.captureApplet.getApplet().setCursor(Cursor.getDefaultCursor());
    	}
    	// The reported flag stops later playback errors from opening more dialogs through this
    	// listener.
    	if (false == reported)
    	{
	        if (type.equals(AppletParamNames.doPlayback.name()) && data[0].equals("error")) {
	        	reported = true;
	            EditorController.showMessageDialog("Failed to load recording for playback.");
	        }
    	}
    }

    private boolean reported = false;
    final AppletBody appletBody;
}
