/*
 * Tracks one publish or export job: the applet's named events with string arguments are turned
 * into a hint, status and summary, and completion builds a share page from HTML templates and adds
 * the publish to the recording's history. The constructor fixes the title, the first status and
 * the opening summary by target type. Progress events update a percentage; the completion event
 * with 100 picks the target's result, and for the som type it first sends a ready request to the
 * server and reads the watch address from the reply. An argument of -1 on any other event marks an
 * interruption or failure.
 */
package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.FileNamer;
import com.lorromex.FFmpegEncoder;
import com.lorromex.common.ErrorTracker;
import com.lorromex.common.Hashing;
import com.lorromex.common.HttpClient;
import com.lorromex.common.Logger;
import com.lorromex.common.ServerInfo;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.AppletReadyListener;
import com.lorromex.editor.AppletTask;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryEntry;
import com.lorromex.editor.SomSession;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class UploadTask extends AppletTask
{
	/**
	 * Plain title used for the share page and history; escapedTitle makes the shortened,
	 * HTML-escaped copy that goes into pages.
	 */
	private String title4;
	final File file;
	final String password;
	final ChannelInfo channel;
	final String path;
	final ActionPanelController panel;

	UploadTask(ActionPanelController publishPanel, AppletParams applet, String title, AppletReadyListener successCallback, File file, 
			String password, ChannelInfo channel, String path)
	{
		super(applet, title, successCallback);
		this.panel = publishPanel;
		this.file = file;
		this.password = password;
		this.channel = channel;
		this.path = path;
		// Exports are named from the recording id, other targets take the typed title; a null
		// falls back to the file name, which the export branch later compares against to choose
		// the template without a title.
		this.title4 = this.panel.type == ActionPanel.Type.export ? new FileNamer(this.recordingId).getName() : this.panel.titleField.getText();
		if (this.title4 == null)
			this.title4 = file.getName();
		// status starts as the escaped title; only the completion branch replaces it with a share
		// page.
		this.status = escapedTitle();
		
		switch (this.panel.type)
		{
			case som:
				this.summary = "Uploading to Vidora";
				break;
			case youtube:
				this.summary = "Uploading to YouTube";
				break;
			case vimeo:
				this.summary = "Uploading to Vimeo";
				break;
			case gdocs:
				this.summary = "Uploading to Google Drive";
				break;
			case export:
				this.summary = "Saving to Video";
		}
	}

	@Override
	protected void handleEvent(String eventName, String... args)
	{
		// The verb is fixed before any branch so error hints name the stage: uploadProgress gives
		// Uploading, every other event, failures included, gives Encoding.
		String action4 = "Encoding";
		if (eventName.equals("uploadProgress"))
			action4 = "Uploading";
		if ((eventName.equals("uploadProgress")) || (eventName.equals("encodeProgress")))
		{
			// The percent is capped at 100, e.g. 130 shows as Uploading 100%, or 100% for an
			// export.
			int pct = Math.min(100, Integer.valueOf(args[0]).intValue());
			if (this.panel.type == ActionPanel.Type.export)
				this.hint = (String.valueOf(pct) + "%");
			else
				this.hint = (action4 + " " + pct + "%");
		}
		// Completion is the event named by the panel's unusedText field with first argument 100;
		// this is the only branch that writes history.
		if ((eventName.equals(this.panel.unusedText)) && (args[0].equals("100")))
		{
			switch (this.panel.type)
			{
				case som:
					this.summary = "Uploaded to Vidora";
					break;
				case youtube:
					this.summary = "Uploaded to YouTube";
					break;
				case vimeo:
					this.summary = "Uploaded to Vimeo";
					break;
				case gdocs:
					this.summary = "Uploaded to Google Drive";
					break;
				case export:
					this.summary = "Saved to Video";
			}
			String remoteId = null;
			String niceName = this.title4;
			switch (this.panel.type)
			{
				case som:
					String passwordParam = "";
					// With no password pw stays empty; otherwise it is the hash of the password
					// followed by the upload URL, so the value depends on both.
					if (this.password.length() > 0)
						passwordParam = Hashing.hash(this.password + this.panel.applet.getUploadUrl());
					Map params = new HashMap();
					params.put("session", SomSession.getSession());
					params.put("sc", this.panel.applet.getUploadUrl());
					params.put("pw", passwordParam);
					params.put("searchable", this.panel.searchableCheck.isSelected() ? "1" : "0");
					params.put("noteable", this.panel.allowNotesCheck.isSelected() ? "1" : "0");
					params.put("commentable", this.panel.allowCommentsCheck.isSelected() ? "1" : "0");
					params.put("ua", ServerInfo.userAgent);
					String currentCustomURLAddress = "";
					if (this.panel.customLinkField.isVisible())
						currentCustomURLAddress = this.panel.customLinkField.getText();
					if (currentCustomURLAddress.length() > 0)
						params.put("cu", currentCustomURLAddress);
					if (this.channel != null)
					{
						String selectedChannelId = this.channel.getId();
						Logger.info((Object) ("Adding channel: " + this.panel.channelCombo.getSelectedItem()));
						params.put("channel", selectedChannelId);
					}
					HashMap headers = new HashMap();
					String result = HttpClient.request(ServerInfo.baseUrl + "/screencast/ready", headers, params);
					// The value after the first colon is a watch path or a full URL
					String[] parts = result.split(":", 2);

					// Trace: a reply {"url":"/v/12"} splits at the first colon into "/v/12"}, and
					// stripping quotes and braces leaves /v/12; a reply with no colon is taken
					// whole.
					String status = parts[parts.length - 1].replace("\"", "").replace("}", "");
					String resultURL = null;
					if (status.length() > 0)
					{
						// A non-empty value that is neither a path nor starts with http marks the
						// task failed, and break leaves the switch with remoteId still null, so no
						// history entry is written.
						if ((!status.startsWith("/")) && (!status.startsWith("http")))
						{
							this.hint = ("Error while " + action4.toLowerCase());
							this.doneState = EditorTask.DoneState.failed;
							Logger.error("Failed to send ready request for screencast: " + status);
							break;
						}
						else
						{
							resultURL = status;
						}
					}
					// An empty value keeps this default built from the upload URL; a path such as
					// /v/12 becomes the base URL plus /u/v/12, and a value starting with http is
					// used as is.
					String watchURL = ServerInfo.baseUrl + "/watch/" + this.panel.applet.getUploadUrl();
					if (resultURL != null)
					{
						if (resultURL.startsWith("/"))
							watchURL = ServerInfo.baseUrl + "/u" + resultURL;
						else
							watchURL = resultURL;
					}
					this.status = (this.panel.templates.getText(this.panel.templateKey + ".share", "html").replace("TITLE", escapedTitle()).replace("WATCHURL", watchURL));
					remoteId = watchURL;
					this.doneState = EditorTask.DoneState.success;
					break;
				case youtube:
					// The upload URL doubles as the remote id, assigned inside the replace call.
					this.status = (this.panel.templates.getText(this.panel.templateKey + ".share", "html").replace("TITLE", escapedTitle()).replace("UPLOADID", remoteId = this.panel.applet.getUploadUrl()));
					this.doneState = EditorTask.DoneState.success;
					break;
				case vimeo:
					this.status = (this.panel.templates.getText(this.panel.templateKey + ".share", "html").replace("TITLE", escapedTitle()).replace("UPLOADID", remoteId = this.panel.applet.getUploadUrl()));
					this.doneState = EditorTask.DoneState.success;
					break;
				case gdocs:
					String uploadURL = this.panel.applet.getUploadUrl();
					String displayUploadURL = uploadURL.substring(0, 30) + "...";
					// DISPLAY_UPLOAD_URL is replaced before UPLOAD_URL because the shorter name
					// sits inside the longer one; the other order would leave DISPLAY_ followed by
					// the full URL. The display form keeps the first 30 characters plus an
					// ellipsis.
					this.status = (this.panel.templates.getText(this.panel.templateKey + ".share", "html").replace("TITLE", escapedTitle()).replace("DISPLAY_UPLOAD_URL", displayUploadURL));
					this.status = this.status.replace("UPLOAD_URL", uploadURL);
					remoteId = uploadURL;
					this.doneState = EditorTask.DoneState.success;
					break;
				case export:
					// The title is shown only when it differs from the file name, otherwise the
					// .share.noname template is used; DISPLAY_PATH goes before PATH for the same
					// nesting reason as above.
					if (!this.title4.equals(this.file.getName()))
					{
						this.status = (this.panel.templates.getText(this.panel.templateKey + ".share", "html").replace("TITLE", escapedTitle()).replace("DISPLAY_PATH", this.file.getName()));
						this.status = this.status.replace("PATH", this.path);
					}
					else
					{
						this.status = (this.panel.templates.getText(this.panel.templateKey + ".share.noname", "html").replace("DISPLAY_PATH", this.file.getName()));
						this.status = this.status.replace("PATH", this.path);
					}
					remoteId = this.path;
					// Exports record the path as remote id and the file name, not the title, as
					// the name.
					niceName = this.file.getName();
					this.doneState = EditorTask.DoneState.success;
			}
			if (remoteId != null)
			{
				String publishedToEmail = null;
				// The email comes from the account chooser when the panel has one, else from the
				// session for the som type; other targets without a chooser record null.
				if (this.panel.accountChooser != null)
					publishedToEmail = this.panel.accountChooser.getSelectedEmail();
				else if (this.panel.type == ActionPanel.Type.som)
					publishedToEmail = SomSession.getEmail();
				long duration = this.panel.durationMs;
				// A duration of zero falls back to the length of the video just encoded.
				if (this.panel.durationMs == 0L)
					duration = FFmpegEncoder.getLastDuration();
				PublishHistoryEntry publishRecord = new PublishHistoryEntry(new Date(), this.recordingId, this.panel.type.name(), niceName, remoteId, duration, FFmpegEncoder.getLastFileSize(), publishedToEmail);
				PublishHistory history = PublishHistory.load(this.recordingId);
				history.add(publishRecord);
			}
		}
		else if (args[0].equals("-1"))
		{
			// While the editor is pending, -1 counts as an interruption and the hint is left
			// unchanged; otherwise it is a failure with a hint chosen below.
			if (EditorManager.isPending())
			{
				this.doneState = EditorTask.DoneState.interrupted;
			}
			else
			{
				String lastAuthError = ErrorTracker.getLastError();
				this.doneState = EditorTask.DoneState.failed;

				// A second argument of BadSession takes precedence over the last tracked error; an
				// unknown or null error gives the generic hint with the verb chosen at the start.
				if ((args.length > 1) && (args[1].equals("BadSession")))
				{
					this.hint = ("Vidora Session expired. <a href=\"http://www.vidora.example/login?url=%2F\"><b>You must login in again</b></a>");
				}
				else if ((lastAuthError != null) && (lastAuthError.equals("exeRestricted")))
				{
					this.hint = ("Computer is restricted and cannot run the encoder executable.");
				}
				else if ((lastAuthError != null) && (lastAuthError.equals("exeNotValid")))
				{
					this.hint = ("Anti-virus software is interfering with the encoder executable.");
				}
				else if ((lastAuthError != null) && (lastAuthError.equals("YouTubeAuthFailed")))
				{
					this.hint = ("YouTube says upload is unauthorized.");
				}
				else if ((lastAuthError != null) && (lastAuthError.equals("GoogleAuthFailed")))
				{
					this.hint = ("Google says upload is unauthorized.");
				}
				else if ((lastAuthError != null) && (lastAuthError.equals("GoogleNotEnoughSpace")))
				{
					this.hint = ("Google says you don't have enough space available to upload.");
				}
				else
				{
					this.hint = ("Error while " + action4.toLowerCase());
				}
			}
		}
	}

	private String escapedTitle()
	{
		String escapedTitle = this.title4;
		// Titles over 40 characters keep the first 40 plus ..., e.g. 45 characters become 43;
		// escaping runs after the cut, so an entity is never split.
		if (escapedTitle.length() > 40)
			escapedTitle = escapedTitle.substring(0, 40) + "...";
		escapedTitle = escapedTitle.replace("<", "&lt;").replace(">", "&gt;");
		return escapedTitle;
	}
}
