/*
 * Entry listener for the upload form. On any routed event it shows the submitting status text on
 * the body, then starts a new thread running an UploadFormTask with the event's extra data and the
 * error text. Every event is handled the same way, whatever its action.
 */
package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;

class SubmitHandler implements EntryListener {
	
	final boolean optionOne;
	final boolean optionTwo;
	final boolean optionThree;
	
	SubmitHandler(UploadStarter uploadStarter, boolean optionOne, boolean optionTwo, boolean optionThree) {
		this.upload = uploadStarter;
		this.optionOne = optionOne;
		this.optionTwo = optionTwo;
		this.optionThree = optionThree;
	}

	@Override
	public void routeEvent(String action, String extra) {
		// Both texts are read on the calling thread before the worker starts, so the task holds
		// the error text from the start.
		final String submitting = upload.body.settings.getText(upload.body.bodyId, "html.submitting");
		final String submitting_error = upload.body.settings.getText(upload.body.bodyId, "html.submitting.error");
		
		upload.body.showStatus(submitting);

		new Thread(new UploadFormTask(this, extra, submitting_error)).start();
	}

    final UploadStarter upload;


}
