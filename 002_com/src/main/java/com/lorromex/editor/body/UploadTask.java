/*
 * Editor task for the upload command. It resets the encoder status, starts with a preparing title,
 * and turns each doUpload command into a title, message and detail. Encoding and uploading report
 * a percent. Done marks success, fills the share html, may launch a url and may queue an exit.
 * Error marks failure with a message based on the encoder's last error. Commands under other names
 * are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.EncoderStatus;
import com.lorromex.editor.EditorAppletTask;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.ParamReader;

import java.awt.EventQueue;

class UploadTask extends EditorAppletTask {
	final String startVerb;
	final String progressVerb;
	/**
	 * Holds the reader passed as publishReader; it gives the url launched after a successful
	 * upload.
	 */
	final ParamReader progressBar;
	final boolean autoExit;
	final UploadBody source;

	UploadTask(UploadBody source, ParamReader progressBarReader, String klass, AppletParamNames paramName,
		String startVerb, String progressVerb, ParamReader publishReader, boolean autoExit) {
		super(progressBarReader, klass, paramName);
		this.source = source;
		this.startVerb = startVerb;
		this.progressVerb = progressVerb;
		this.progressBar = publishReader;
		this.autoExit = autoExit;
		EncoderStatus.reset();
		this.title = source.settings.getText(source.bodyId, "task.name.preparing");
		this.detail = source.uploadTitle;
		this.message = "Starting";
	}

	@Override
	protected void handleCommand(String paramName, String ... paramValues) {
		if (!paramName.equals(AppletParamNames.doUpload.name())) {
			return;
		}

		// Value 0 is the phase and value 1 its percent. For example, ("uploading", "42") gives the
		// uploading verb, a space and 42%.
		String action = startVerb;

		if (paramValues[0].equals("uploading")) {
			action = progressVerb;
		}

		if (paramValues[0].equals("uploading") || paramValues[0].equals("encoding")) {
			title = source.settings.getText(source.bodyId, "task.name");
			message = action + " " + paramValues[1] + "%";
		}

		if (paramValues[0].equals("done")) {
			this.detail = paramValues[1];
			// The done title falls back to the current title when settings give none.
			this.title = source.settings.getTextOrDefault(source.bodyId, "task.name.done", this.title);
			String html = source.settings.getValue(source.bodyId, "task.share.html");

			// With a share template, the detail is that template with the upload response and the
			// upload title filled in; otherwise it stays the raw response.
			if (html != null)
				detail = html.replace("UPLOAD_RESPONSE", this.detail).replace("TITLE", source.uploadTitle);
			doneState = EditorTask.DoneState.success;
			final String publishUrl = progressBar.get(AppletParamNames.uploadPostLaunchUrlAfter);
			if (publishUrl != null) {
				source.launchUrl(progressBar, publishUrl);
			}
			if (autoExit) {
				EventQueue.invokeLater(new ExitAfterUploadTask(this));
			}
		}
		if (paramValues[0].equals("error")) {
			doneState = EditorTask.DoneState.failed;
			final String reason = EncoderStatus.getLastError();
			if (reason != null && reason.equals("exeRestricted")) {
				message = "Computer is restricted and cannot run the encoder executable.";
			}
			else if (reason != null && reason.equals("exeNotValid")) {
				message = "Anti-virus software is interfering with the encoder executable.";
			}
			else {
				// The phase here is error, so action is the start verb; the message is "Error
				// while " plus that verb in lower case.
				message = "Error while " + action.toLowerCase();
			}
		}
	}
}
