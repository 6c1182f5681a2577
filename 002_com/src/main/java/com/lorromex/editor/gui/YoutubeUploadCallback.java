package com.lorromex.editor.gui;

import com.lorromex.LorroMexActionApplet;
import com.lorromex.common.ActionHandler;
import com.lorromex.upload.YouTubeFeed;
import com.lorromex.editor.AccountChooser;

/**
 * Clears the meta file, hides the content panel, then opens the YouTube account chooser.
 */
class YoutubeUploadCallback extends ActionHandler {
    final YouTubeFeed source;
    final ActionPanel owner;

    YoutubeUploadCallback(ActionPanel owner, YouTubeFeed source) {
        super();
        this.owner = owner;
        this.source = source;
    }

    @Override
    protected void handle(String arg) {
        LorroMexActionApplet.deleteMetaFile();
        owner.contentPanel.setVisible(false);
        owner.accountChooser = new AccountChooser(owner.parentWindow, owner.applet, "youtube", source, "");
    }
}
