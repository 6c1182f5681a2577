/*
 * Shows a progress alert for one location object, built from an HTML template and display
 * properties under edit2.alert.recording.progress; keyName picks the title, detail, button labels,
 * size and close-box setting. Callers set the listener and actions, then call show(). onProgress
 * posts percent updates to the event queue, showError puts an error message where the progress was
 * and relabels the button, and hide() closes the alert panel. showError relies on the panel that
 * show() builds.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ProgressListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

public class RecordingProgressAlert implements ProgressListener {
	EditorDisplayProperties displayProperties;
	String keyName;
	private LocationObject locationObject;
	private HyperlinkListener hyperlinkListener;
	private Runnable closeAction;
	Runnable cancelAction;
	/**
	 * Template values reused by every show(); TITLE, DETAIL, INSERT_IMG_SRC and PROGRESS are
	 * overwritten each time.
	 */
	private Map alertValues = new HashMap();
	TemplateHtmlPanel htmlPanel;
	private EditButton cancelButton;
	/**
	 * Starts at "0%", which makes show() pick the html template; an empty string picks
	 * unknownprogress.html instead.
	 */
	String progressText = "0%";


	public RecordingProgressAlert(EditorDisplayProperties displayProperties, String key, LocationObject locationObject) {
		this.displayProperties = displayProperties;
		this.keyName = key;
		this.locationObject = locationObject;
	}



	public void setHyperlinkListener(HyperlinkListener listener) {
		this.hyperlinkListener = listener;
	}


	public void setCloseAction(Runnable runnable) {
		closeAction = runnable;
	}


	/**
	 * Stores the runnable in cancelAction; the button built in show() receives this alert through
	 * EditButtonAction.
	 */
	public void setOkAction(Runnable runnable) {
		cancelAction = runnable;
	}


	/**
	 * After this, show() uses the unknown-progress template and PROGRESS is blank.
	 */
	public void resetProgress() {
		progressText = "";
	}


	public void show() {
		// which body template and optional body messages to use
		String bodyHtml = progressText.isEmpty()
				? 	displayProperties.getString("edit2.alert.recording.progress", "unknownprogress.html")
				: 	displayProperties.getString("edit2.alert.recording.progress", "html");

		String title = displayProperties.getString("edit2.alert.recording.progress", keyName + ".title.html");

		// what information to show at the bottom of the alert
		String detail = displayProperties.getOrDefault("edit2.alert.recording.progress", keyName + ".detail.html", "");

		// if there is a label for the button, then show it
		String cancelButtonText = displayProperties.getOrDefault("edit2.alert.recording.progress", keyName + ".continue.button.html", "");

		// create the values to replace in the template
		alertValues.put("TITLE", title);
		alertValues.put("DETAIL", detail);
		// A location whose id is 42 yields "id:42" as the image source.
		alertValues.put("INSERT_IMG_SRC", "id:" + locationObject.getId());
		alertValues.put("PROGRESS", progressText);


		// Each call builds a new panel and replaces htmlPanel, so showError and later progress
		// updates act on the latest one.
		htmlPanel = new TemplateHtmlPanel(bodyHtml, alertValues, hyperlinkListener);
		Dimension d = displayProperties.getDimension("edit2.alert.recording.progress." + keyName);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setMaximumSize(d);
		panel.setLayout(new BorderLayout());
		panel.add(htmlPanel.getPanel(), BorderLayout.CENTER);

		// The button appears only when keyName.continue.button.html is non-empty; its label passes
		// through the shared button.html template with TITLE filled in.
		if(!cancelButtonText.isEmpty()) {
			String buttonText = displayProperties.getFormattedOrDefault("edit2.alert.recording.progress", "button.html", "",
					FormUtils.mapOf(
							"TITLE", cancelButtonText));

			// create the button
			cancelButton = new EditButton(displayProperties, "alertpanel.button", FormUtils.mapOf("TITLE", buttonText), new EditButtonAction(this));

			JPanel cancelPanel = FormUtils.withPadding(cancelButton, 20, 0, 0, 0);
			panel.add(cancelPanel, BorderLayout.SOUTH);
		}

		// The close box shows unless keyName.showclose is set to false; closeAction is handed to
		// the panel as is.
		Alerts.showPanel(
				panel
				, displayProperties.getOrDefault("edit2.alert.recording.progress", keyName + ".showclose", true)
				, closeAction);
	}


	public void hide() {
		Alerts.hidePanel();
	}


	/**
	 * Must come after show(), because htmlPanel stays null until then. With keyName k and
	 * detailKey d, the message comes from k.error.d and replaces PROGRESS in the existing panel.
	 */
	public void showError(String detailKey) {
		String failed = displayProperties.getString("edit2.alert.recording.progress", keyName + ".error." + detailKey);

		htmlPanel.getReplacements().put("PROGRESS", failed);
		htmlPanel.refresh();

		// The label switches to keyName.ok.button.html only when a button was built and that key
		// is non-empty; otherwise the continue label stays.
		if(cancelButton != null) {
			String newButtonText = displayProperties.getOrDefault("edit2.alert.recording.progress", keyName + ".ok.button.html", "");
			if(!newButtonText.isEmpty()) {
				String buttonText = displayProperties.getFormattedOrDefault("edit2.alert.recording.progress", "button.html", "",
						FormUtils.mapOf(
								"TITLE", newButtonText));
				cancelButton.setReplacements(FormUtils.mapOf("TITLE", buttonText));
			}
		}
	}


	/**
	 * May be called from any thread; ProgressUpdateTask carries the percent to the event thread.
	 */
	@Override
	public void onProgress(int percent) {
		EventQueue.invokeLater(new ProgressUpdateTask(this, percent));
	}
}
