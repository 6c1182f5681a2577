/*
 * Builds the publish or export action screen for the current capture. For every type except
 * export, showPanel first checks once per run that a proxy, if one is found, can reach the test
 * URL. If that check fails, it schedules an error task and stops without building anything.
 * Otherwise it creates the ActionPanelController, fills in the title, description and notes from
 * the capture's metadata or recording info, and registers listeners. refresh removes those
 * listeners again. updateNotes turns each timed note into an HTML row with seek and remove links.
 */
package com.lorromex.editor.body;

import com.lorromex.CaptureMetadata;
import com.lorromex.RecordingInfo;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.CommandListener;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.SomSession;
import com.lorromex.editor.gui.ActionPanel;
import com.lorromex.editor.gui.ActionPanelController;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.IOException;
import java.net.Proxy;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

public class ActionBody extends BaseBody {

	private EditorEventListener stateListener;

	private CommandListener somListener;

	CaptureMetadata captureDetails;

	ActionPanelController actionPanel;

	private HyperlinkListener hyperlinkHandler = new ActionLinkListener(this);

	/**
	 * Static, so the check is shared by every ActionBody. It is set only after the check passes or
	 * when no proxy is found, so a failed check runs again on the next showPanel.
	 */
	private static boolean proxyChecked = false;

	public ActionBody() {

	}

	@Override
	public void showPanel(JPanel panel) {
		ActionPanel.Type actionType = ActionPanel.Type.valueOf(this.settings.getText(this.bodyId, "action.type"));
		if (!ActionBody.proxyChecked && actionType != ActionPanel.Type.export) {
			String testUrl = "http://videocapture.example/checkproxy";
			// NO_PROXY means a direct connection, so the fetch is skipped and the check counts as
			// passed.
			Proxy proxy = HttpUtil.findProxy(testUrl);
			if (proxy != Proxy.NO_PROXY) {
				// Check that we can really connect through the proxy.
				String result = "";
				// If the fetch throws, result keeps its empty value, so an exception is treated
				// the same as a wrong reply.
				try {
					result = HttpUtil.fetchText(testUrl);
				} catch (Exception e) {
					Log.error("Failed to do proxy check.", e);
				}
				if (!result.equals("success")) {
					// The proxy may not let us connect.
					EventQueue.invokeLater(new ProxyErrorTask(this, proxy));
					// Returning here leaves the panel empty and registers no listener, so
					// stateListener stays null.
					return;
				} else {
					Log.info((Object) "Proxy check success.");
				}
			}
			ActionBody.proxyChecked = true;
		}
		AppletSettings appletSettings = new AppletSettings(this.settings);
		String captureId = appletSettings.getParam(AppletParamNames.captureId);
		this.actionPanel = new ActionPanelController(captureId, actionType, this.settings, this.bodyId);
		RecordingInfo recordingInfo = new RecordingInfo(captureId);
		// If the constructor throws, the failure is only logged and captureDetails keeps its
		// previous value, null on a first show; every later use checks it for null.
		try {
			this.captureDetails = new CaptureMetadata(captureId);
		} catch (RuntimeException e) {
			Log.warn("Failed to load capture details for id: " + captureId);
		}
		// The title comes from the metadata title if it is non-empty, then from the recording
		// name, and otherwise from the fixed text.
		if (this.captureDetails != null && this.captureDetails.getTitle() != null && this.captureDetails.getTitle().length() > 0) {
			this.actionPanel.setTitle(this.captureDetails.getTitle());
		} else if (recordingInfo.getName() != null && recordingInfo.getName().length() > 0) {
			this.actionPanel.setTitle(recordingInfo.getName());
		} else {
			this.actionPanel.setTitle("My Screencast");
		}
		if (this.captureDetails != null) {
			this.actionPanel.setDescription(this.captureDetails.getDescription());
		}
		// Must run after actionPanel and captureDetails are set, because updateNotes reads both.
		this.updateNotes();
		this.actionPanel.setListener(new ActionSelectionHandler(this));
		// The listener is kept in a field so that refresh can remove the same instance.
		EditorController.addTaskListener(this.stateListener = new PlaybackPositionListener(this));
		// Only the som type listens to SomSession; refresh checks somListener for null because
		// other types never set it.
		if (actionType == ActionPanel.Type.som) {
			SomSession.addListener(this.somListener = new ActionCallback(this));
		}
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(this.actionPanel.getPanel(), BorderLayout.CENTER);
		panel.revalidate();
	}

	@Override
	public void refresh() {
		if (this.somListener != null) {
			SomSession.removeListener(this.somListener);
		}
		EditorController.removeTaskListener(this.stateListener);
	}

	/**
	 * YouTube, Google Docs and Vimeo screens show no notes. For other types, each note is rendered
	 * through the note.html row template and wrapped in notes.html, and the note area is hidden
	 * when there are no rows.
	 */
	final void updateNotes() {
		if (this.actionPanel.getType() == ActionPanel.Type.youtube || this.actionPanel.getType() == ActionPanel.Type.gdocs || this.actionPanel.getType() == ActionPanel.Type.vimeo) {
			return;
		}
		String base = "";
		String noteRow = this.settings.getText(this.bodyId, "note.html");
		if (this.captureDetails != null) {
			for (Map.Entry<Integer, String> entry : ((Map<Integer, String>) this.captureDetails.getNotes()).entrySet()) {
				int time = entry.getKey();
				// Escaping < and > first keeps note text from adding markup to the row, and the
				// text is then broken into runs of about 18 characters.
				String note = this.wrapNoteText(entry.getValue().replaceAll("<", "&lt;").replaceAll(">", "&gt;"), 18);
				String timeAsString = this.formatTime(time);
				String row = noteRow;
				// TIMELINK must be replaced before TIME, because TIME is a substring of TIMELINK;
				// in the other order the link placeholder would be corrupted.
				row = row.replace("TIMELINK", "seek:" + String.valueOf(time));
				row = row.replace("TIME", timeAsString);
				row = row.replace("NOTE", note);
				row = row.replace("REMOVELINK", "remove:" + String.valueOf(time));
				base = base + row;
			}
		}
		// Empty when there is no metadata or no notes, and in that case the note area is hidden.
		if (base.length() > 0) {
			String notesHtml = this.settings.getText(this.bodyId, "notes.html").replace("NOTES", base);
			this.actionPanel.showNote(notesHtml, this.hyperlinkHandler);
		} else {
			this.actionPanel.hideNote();
		}
	}

	// Inserts a <br> after every maxlen characters without whitespace, not counting tag contents.
	private String wrapNoteText(String note, int maxlen) {
		String result = "";
		int cnt = 0;
		boolean inTag = false;
		for (int i = 0; i < note.length(); ++i) {
			char currentChar = note.charAt(i);
			if (currentChar == '<') {
				inTag = true;
			} else if (inTag && currentChar == '>') {
				inTag = false;
			}
			if (currentChar == ' ' || currentChar == '\n' || currentChar == '\t') {
				cnt = 0;
			}
			if (inTag) {
				cnt = 0;
			}
			result += currentChar;
			// cnt counts characters since the last whitespace, and whitespace sets it back to 0.
			// For a run of 40 letters at the start, cnt is 18 at the 19th letter and 36 at the
			// 37th, so <br> follows those two letters.
			if (cnt > 0 && cnt % maxlen == 0) {
				result.substring(result.length() - 10);
				result += "<br>";
			}
			++cnt;
		}
		return result;
	}

	/**
	 * Formats whole seconds as minutes:seconds, with seconds padded to two digits. For example, 65
	 * becomes "1:05" and 600 becomes "10:00".
	 */
	String formatTime(int timeSec) {
		int mins = timeSec / 60;
		int secs = timeSec % 60;
		return String.valueOf(mins) + ':' + (secs >= 10 ? Integer.valueOf(secs) : "0" + secs);
	}

}
