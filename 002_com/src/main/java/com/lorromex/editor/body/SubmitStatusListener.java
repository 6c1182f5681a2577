/*
 * Property listener that reacts to any property set. It shows the submitting status html on the
 * upload body and starts a new thread that submits the given value, handing that thread the submit
 * error html.
 */
package com.lorromex.editor.body;

import com.lorromex.common.PropertyListener;

class SubmitStatusListener implements PropertyListener {
	final String submitUrl;
	final boolean flagB;
	final boolean flagC;
	final UploadWorker source;

	SubmitStatusListener(final UploadWorker source, final String submitUrl, boolean flagB, boolean flagC) {
		this.source = source;
		this.submitUrl = submitUrl;
		this.flagB = flagB;
		this.flagC = flagC;
	}

	public void setProperty(String paramName, String paramValue) {
		final String statusHtml = source.body.settings.getText(source.body.bodyId, "html.submitting");
		final String errHtml = source.body.settings.getText(source.body.bodyId, "html.submitting.error");

		source.body.showStatus(statusHtml);
		new Thread(new SubmitWorker(this, paramValue, errHtml)).start();
	}
}
