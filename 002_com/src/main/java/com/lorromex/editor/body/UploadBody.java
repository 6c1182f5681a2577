/*
 * Upload page body. showPanel builds the page from settings, inserting any custom form markup,
 * loads it into an html view, then queues the captions setup and the start of an upload worker
 * thread. startUpload hands the editor a task that runs the upload command and reports its phases,
 * and upload does the same for a given recording id. refresh interrupts the worker and waits for
 * it to end. chooseCaptions runs a captions file chooser under a wait cursor.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.CaptionFileLoader;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Locks;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.UrlLauncher;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.ParamReader;
import com.lorromex.editor.SettingsParams;
import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;

import javax.swing.JPanel;

public class UploadBody extends BaseBody {
	Thread uploadThread;
	String uploadTitle;
	HtmlView htmlView;
	String captureId;
	/**
	 * Null until captions are chosen; while null, checking the captions box opens the chooser.
	 */
	String statusUrl = null;
	/** The id the upload form went to a custom uploader under. */
	String uploadId;


	public void showPanel(JPanel bodyPanel) {
		String html = settings.getText(bodyId, "html");
		String err = settings.getTextOrDefault(bodyId, "errmsg", "Sorry, we failed to start upload.");
		ParamReader cfgReader = new ParamReader(new SettingsParams(settings));
		captureId = cfgReader.get(AppletParamNames.captureId);
		String postFormInnerHtml = settings.getValue(bodyId, "postFormInnerHtml");
		// INNERHTML is replaced only when settings give custom form markup; otherwise the
		// placeholder stays in the page.
		if (postFormInnerHtml != null) {
			html = html.replace("INNERHTML", postFormInnerHtml);
		}
		htmlView = new HtmlView(html, new UploadHtmlListener(this));

		htmlView.load();
		EventQueue.invokeLater(new CaptionsSetup(this, cfgReader));
		bodyPanel.removeAll();
		bodyPanel.setLayout(new BorderLayout(0,0));
		bodyPanel.add(htmlView.getComponent(), BorderLayout.CENTER);
		// The thread is built now but started from the event queue, so it starts after the
		// captions setup queued above.
		uploadThread = new Thread(new UploadWorker(this, cfgReader, html, err));
		EventQueue.invokeLater(uploadThread::start);
	}

	void startUpload(ParamReader cfgReader) {
		final String startVerb = settings.getText(bodyId, "status.phase.encoding.name");
		final String progressVerb = settings.getText(bodyId, "status.phase.uploading.name");
		// Boolean.valueOf gives true only for "true" in any letter case; other text or null gives
		// false.
		final boolean autoExit = Boolean.valueOf(settings.getText(bodyId, "exitOnSuccess"));

		// The same reader feeds the task's progress and the url launched after a successful
		// upload.
		EditorController.startTask(new UploadTask(this, cfgReader, "com.lorromex.capture.ActionApplet",
			AppletParamNames.doUpload, startVerb, progressVerb, cfgReader, autoExit));
	}

	/** Starts the upload of the recording with the given id. */
	void upload(String captureId) {
		// Fresh reader from settings, with the capture id replaced by the given one.
		ParamReader cfgReader = new ParamReader(new SettingsParams(settings));
		cfgReader.setParam(AppletParamNames.captureId, captureId);
		startUpload(cfgReader);
	}

	/**
	 * Queues the html update on the event thread, so worker threads can call this.
	 */
	final void showStatus(String statusHtml) {
		EventQueue.invokeLater(new StatusHtmlUpdate(this, statusHtml));
	}

	@Override
	public void refresh() {
		// Interrupts the worker, then waits for it to end.
		uploadThread.interrupt();
		ThreadUtils.awaitThread(this.uploadThread, "UploadBodyWorker");
	}

	/**
	 * Opens the url unless the setting asks for a run-applet check and that applet's lock is held.
	 * With the check on but no lock name in settings, the url is still opened.
	 */
	final void launchUrl(ParamReader cfgReader, String url) {
		boolean doLaunch = true;
		String pageCheck = cfgReader.get(AppletParamNames.uploadPostLaunchUrlsOnlyIfPageGone);
		if (pageCheck != null && pageCheck.equals("true")) {
			String lockName = settings.getGlobalValue("som.*.runapplet.lockname");
			if (lockName != null) {
				if (Locks.isHeld(lockName)) {
					doLaunch = false;
					Log.info("Found that run applet is still around so NOT lauching url.");
				}
				else
					Log.info("Found that run applet is NOT around so lauching url.");
			}
			else {
				Log.warn("No lock name set in properties so can't check if run applet is still running.");
			}
		}
		else {
			Log.info("Looks like we aren't suppose to check if run applet is around so launcing url.");
		}

		if (doLaunch) {
			UrlLauncher.launch(url);
		}
	}

	/**
	 * Runs the captions file chooser on the calling thread with a wait cursor on the page. It then
	 * reports whether the applet has a captions name.
	 */
	final boolean chooseCaptions() {
		CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();

		// Change cursor
		htmlView.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Use applet to allow user to choose captions
		String dir = settings.getTextOrDefault(bodyId, ".captions.load.title", "Choose captions text file...");

		CaptionFileLoader task = new CaptionFileLoader( htmlView.getComponent(), captureId, String.valueOf(System.currentTimeMillis()),
				"xx", new CaptionLoadCallback(this, applet) ).setDialogTitle(dir );
		task.run();

		// Change cursor before returning
		htmlView.getComponent().setCursor(Cursor.getDefaultCursor());
		return (applet.getCaptionsName() != null);
	}
}
