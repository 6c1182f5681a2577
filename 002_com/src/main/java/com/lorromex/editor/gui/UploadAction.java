package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.RecordingInfo;
import com.lorromex.common.ServerInfo;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.HashUtil;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log;
import com.lorromex.editor.AppletReadyListener;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorAppletTask;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorTask.DoneState;
import com.lorromex.editor.SomSession;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one upload or export started from an ActionPanel, turning progress commands into title,
 * message, detail text and a done state.
 */
class UploadAction extends EditorAppletTask {

    final File file;
    final String password;
    final ChannelInfo channel;
    final String path;
    private final ActionPanel owner;

    private String title4;

    UploadAction(final ActionPanel parent,
            AppletSettings settings, String fileName,
            AppletReadyListener listener, final File file, final String password,
            final ChannelInfo channel, String path) {

        super(settings, fileName, listener);
        this.owner = parent;
        this.file = file;
        this.password = password;
        this.channel = channel;
        this.path = path;
        // Export takes its title from the capture's recording name; every other type uses the
        // title field. A null title falls back to the file name.
        this.title4 = parent.type == ActionPanel.Type.export ? new RecordingInfo(parent.captureId).getName() : parent.titleField.getText();
        if (title4 == null)
            title4 = file.getName();
        // The initial detail is the shortened, HTML-escaped title.
        detail = shortenedTitle();

        switch (parent.type) {
        case som:
            title = "Uploading to SOM";
            break;
        case youtube:
            title = "Uploading to YouTube";
            break;
        case vimeo:
            title = "Uploading to Vimeo";
            break;
        case gdocs:
            title = "Uploading to Google Docs";
            break;
        case export:
            title = "Saving to Video";
            break;
        }

    }

    @Override
    protected void handleCommand(String command, String... args) {

        String verb = "Encoding";

        if (command.equals("uploadProgress"))
            verb = "Uploading";

        if (command.equals("uploadProgress") || command.equals("encodeProgress")) {
            // The percentage is capped at 100. A non-numeric first argument throws
            // NumberFormatException.
            int perc = Math.min(100, Integer.valueOf(args[0]));

            // Export shows only the number, e.g. "42%"; uploads prefix the verb, e.g. "Uploading
            // 42%".
            if (owner.type == ActionPanel.Type.export) {
                message = perc + "%";
            } else {
                message = verb + " " + perc + "%";
            }
        }

        // Completion is signalled only by this command with a first argument of exactly "100".
        if (command.equals(owner.uploadResult) && args[0].equals("100")) {
            switch (owner.type) {
            case som:
                title = "Uploaded to SOM";
                break;
            case youtube:
                title = "Uploaded to YouTube";
                break;
            case vimeo:
                title = "Uploaded to Vimeo";
                break;
            case gdocs:
                title = "Uploaded to Google Docs";
                break;
            case export:
                title = "Saved to Video";
                break;
            }

            switch (owner.type) {
            case som: {
                // the password is hashed together with the upload id
                String ppw = "";
                // An empty password sends an empty pw value, not a hash.
                if (password.length() > 0)
                    ppw = HashUtil.hash(password + owner.applet.getUploadUrl());

                Map requestParams = new HashMap();

                String session = SomSession.getSession();
                requestParams.put("session", session);
                requestParams.put("sc", owner.applet.getUploadUrl());
                requestParams.put("pw", ppw);
                requestParams.put("searchable", owner.searchableCheck.isSelected() ? "1" : "0");
                requestParams.put("noteable", owner.usersAddNotesCheck.isSelected() ? "1" : "0");
                requestParams.put("commentable", owner.usersCommentsCheck.isSelected() ? "1" : "0");
                requestParams.put("ua", ServerInfo.userAgent);
                if (channel != null) {
                    String channelId = channel.getId();
                    Log.info("Adding channel: " + owner.channelCombo.getSelectedItem());
                    requestParams.put("channel", channelId);
                }

                Map headers = new HashMap();

                String url = "https://videosite.example/screencast/ready";

                String output = HttpUtil.post(url, headers, requestParams);
                // The result is the text after the first colon, with quotes and the closing brace
                // removed. For example, {"error":""} gives "" and {"error":"bad"} gives "bad".
                // Output without a colon is taken whole.
                String resp = output.substring(output.indexOf(':') + 1).replace("\"", "").replace("}", "");

                // Any non-empty value counts as a server error.
                if (resp.length() > 0) {
                    message = "Error while " + verb.toLowerCase();
                    doneState = DoneState.failed;
                    Log.warn("Failed to send ready request for screencast: " + resp);
                } else {
                    detail = owner.resources.getString(owner.resourceGroup + ".share", "html").replace("TITLE", shortenedTitle()).replace("UPLOADID", owner.applet.getUploadUrl());
                    doneState = DoneState.success;
                }
            }
                break;
            case youtube:
                detail = owner.resources.getString(owner.resourceGroup + ".share", "html").replace("TITLE", shortenedTitle()).replace("UPLOADID", owner.applet.getUploadUrl());
                doneState = DoneState.success;

                break;
            case vimeo:
                detail = owner.resources.getString(owner.resourceGroup + ".share", "html").replace("TITLE", shortenedTitle()).replace("UPLOADID", owner.applet.getUploadUrl());
                doneState = DoneState.success;

                break;
            case gdocs: {
                String url = owner.applet.getUploadUrl();
                // Shows the first 30 characters plus "...". An id shorter than 30 characters
                // throws StringIndexOutOfBoundsException.
                String displayUrl = url.substring(0, 30) + "...";
                // DISPLAY_UPLOAD_URL must be replaced before UPLOAD_URL, because the second
                // placeholder is contained in the first. Swapping the order would break the
                // display text.
                detail = owner.resources.getString(owner.resourceGroup + ".share", "html").replace("TITLE", shortenedTitle()).replace("DISPLAY_UPLOAD_URL", displayUrl).replace("UPLOAD_URL", url);
                doneState = DoneState.success;

                break;
            }
            case export:
                // When the title fell back to the file name, the noname template is used, which
                // carries no TITLE.
                if (!title4.equals(file.getName())) {
                    // DISPLAY_PATH is replaced before PATH for the same reason: PATH is contained
                    // in DISPLAY_PATH.
                    detail = owner.resources.getString(owner.resourceGroup + ".share", "html").replace("TITLE", shortenedTitle()).replace("DISPLAY_PATH", file.getName()).replace("PATH", path);
                } else {
                    detail = owner.resources.getString(owner.resourceGroup + ".share.noname", "html").replace("DISPLAY_PATH", file.getName()).replace("PATH", path);
                }
                doneState = DoneState.success;
                break;
            }
        } else if (args[0].equals("-1")) {
            if (EditorController.isExiting()) {
                doneState = DoneState.interrupted;
            } else {
                String error = ErrorStore.getError();
                doneState = DoneState.failed;

                // An expired session takes priority over any stored error code.
                if (args.length > 1 && args[1].equals("BadSession")) {
                    message = "SOM Session expired. <a href=\"http://www.videosite.example/login?url=%2F\"><b>You must login in again</b></a>";
                } else if (error != null && error.equals("exeRestricted")) {
                    message = "Computer is restricted and cannot run the encoder executable.";
                } else if (error != null && error.equals("exeNotValid")) {
                    message = "Anti-virus software is interfering with the encoder executable.";
                } else if (error != null && error.equals("YouTubeAuthFailed")) {
                    message = "YouTube says upload is unauthorized.";
                } else {
                    message = "Error while " + verb.toLowerCase();
                }
            }
        }
    }

    /**
     * Cuts titles longer than 40 characters to 40 plus "...", so a 45-character title becomes 43
     * characters. Escaping comes after cutting, so an entity is never split.
     */
    private String shortenedTitle() {
        String s = title4;
        if (s.length() > 40) {
            s = s.substring(0, 40) + "...";
        }

        return s.replace("<", "&lt;").replace(">", "&gt;");
    }
}
