package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.editor.gui.FeedbackForm;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the feedback form to the site, off the event thread: when the error log box is checked
 * the log is uploaded first and the name the site gives it goes into the comment; then the email
 * and comment are posted as a form.
 */
class FeedbackSender implements Runnable {
	final FeedbackForm form;

	FeedbackSender(StartButtonListener owner) {
		this(owner.button);
	}

	FeedbackSender(FeedbackForm form) {
		this.form = form;
	}

	public void run() {
		String comment = form.getCommentArea().getText();
		try {
			if (form.getErrorLogCheckBox().isSelected()) {
				// Starts at 1 MB and grows if the log is larger; only size() bytes are sent.
				ByteArrayOutputStream logStream = new ExposedOutputStream(this, 1048576);
				Logger3.writeTo(logStream);
				String logName = DownloadUrl.upload(AppConstants.siteUrl + "/feedbackLog", Collections.emptyMap(),
						new ByteArrayInputStream(logStream.toByteArray(), 0, logStream.size()));
				comment = comment + "\n\nLogName: " + logName.trim();
			}
		} catch (Exception e) {
			Logger3.error("Failed to upload logs", e);
		}
		comment = comment + "\n\nPlatform: " + AppConstants.systemInfo;
		comment = comment + "\n\nProxy: " + DownloadUrl.describeProxy(AppConstants.siteUrl);

		Map params = new HashMap();
		params.put("email", form.getEmailField().getText());
		params.put("comment", comment);
		try {
			DownloadUrl.post(AppConstants.siteUrl + "/feedback.php", Collections.emptyMap(), params);
			Logger3.info("Feedback sent.");
		} catch (Exception e) {
			Logger3.error("Failed to send feedback", e);
			EventQueue.invokeLater(() -> EditorController.showMessageDialog(
					"Sorry, we failed to send your feedback. Please check your network connection."));
		}
	}
}
