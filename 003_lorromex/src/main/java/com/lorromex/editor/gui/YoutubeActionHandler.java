package com.lorromex.editor.gui;

import com.lorromex.LorroMexActionApplet;
import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.AccountChooser;
import com.lorromex.oauth.ScopedAccountManager;

class YoutubeActionHandler extends AbstractLogListener {
    final ScopedAccountManager scope;
    final ActionPanelController publishPanel;

    YoutubeActionHandler(ActionPanelController publishPanel, ScopedAccountManager scope) {
        this.publishPanel = publishPanel;
        this.scope = scope;
    }

    @Override
    protected void onMessage(String action) {
        // Any action, whatever its text, resets the YouTube account: the meta file goes, the panel
        // hides, and a new chooser replaces accountChooser.
        LorroMexActionApplet.deleteMetaFile();
        publishPanel.accountPanel.setVisible(false);
        publishPanel.accountChooser = new AccountChooser(publishPanel.templates, publishPanel.youtubeAccountPane, "youtube", scope, "");
    }
}
