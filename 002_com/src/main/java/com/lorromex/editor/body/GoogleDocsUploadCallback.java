/*
 * Forwards each int it receives to the task listeners as a doGoogleDocsUpload notification, with
 * the value passed as a one-element string array.
 */
package com.lorromex.editor.body;

import com.lorromex.IntListener;
import com.lorromex.editor.EditorController;

class GoogleDocsUploadCallback implements IntListener  {
    GoogleDocsUploadCallback(GoogleDocsUploadTask p) { this.task = p; }
    public void accept(int type) {
    	EditorController.notifyTaskListeners("doGoogleDocsUpload",
                                                    new String[]{ String.valueOf(type) });
	}

	final GoogleDocsUploadTask task;
}
