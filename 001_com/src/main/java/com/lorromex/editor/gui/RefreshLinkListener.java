/*
 * Reloads the folder tree from the root whenever a link in the message pane is activated, ignoring
 * the target and the href.
 */
package com.lorromex.editor.gui;

import java.awt.Component;

import com.lorromex.common.HyperlinkDispatcher;

/**
 * Causes the root folders to reload.
 */
class RefreshLinkListener extends HyperlinkDispatcher {
    final RemoteFolderPanel owner;

    RefreshLinkListener(RemoteFolderPanel panel) {
        super();
        owner = panel;
    }

    @Override
    protected void onLinkActivated(Component target, String href) {
        owner.loadRootFolders();
    }
}
