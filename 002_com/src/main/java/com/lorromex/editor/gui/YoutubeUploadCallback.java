/*
 * Restarts YouTube account selection on the owning panel using the OAuth scope given at
 * construction. The arg passed to handleAction is not used.
 */
package com.lorromex.editor.gui;

import com.lorromex.LorroMexActionApplet;
import com.lorromex.common.ActionHandler;
import com.lorromex.auth.OAuthScope;
import com.lorromex.editor.AccountChooser;

/**
 * Clears the meta file, hides the old account notice, then opens the YouTube account chooser.
 */
class YoutubeUploadCallback extends ActionHandler {
    final OAuthScope source;
    final ActionPanel owner;

    YoutubeUploadCallback(ActionPanel owner, OAuthScope source) {
        super();
        this.owner = owner;
        this.source = source;
    }

    @Override
    protected void handleAction(String arg) {
        LorroMexActionApplet.deleteMetaFile();
        owner.oldAccountPanel.setVisible(false);
        // A new chooser replaces whatever chooser the panel held; it renders into
        // accountChooserPane using the panel's resources.
        owner.accountChooser = new AccountChooser(owner.resources, owner.accountChooserPane, "youtube", source, "");
        // The options are refreshed before the chooser panel is made visible on the next line.
        owner.accountChooser.refreshOptions();
        owner.accountChooserPanel.setVisible(true);
    }
}
