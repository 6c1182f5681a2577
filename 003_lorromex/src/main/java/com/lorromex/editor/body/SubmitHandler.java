package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;

class SubmitHandler implements EntryListener {
	
	final boolean optionOne;
	final boolean optionTwo;
	final boolean optionThree;
	
	SubmitHandler(UploadStarter uploadStarter, boolean optionOne, boolean optionTwo, boolean optionThree) {
		this.starter = uploadStarter;
		this.optionOne = optionOne;
		this.optionTwo = optionTwo;
		this.optionThree = optionThree;
	}

	@Override
	public void routeEvent(String action, String extra) {
		final String submitting = starter.body.resources.get(starter.body.resourceBase, "html.submitting");
		final String submitting_error = starter.body.resources.get(starter.body.resourceBase, "html.submitting.error");
		
		// The submitting page shows first. The upload then runs on a new thread with the error
		// page text, so this handler returns at once.
		starter.body.showHtml(submitting);

		new Thread(new UploadFormTask(this, extra, submitting_error)).start();
	}

    final UploadStarter starter;


}
