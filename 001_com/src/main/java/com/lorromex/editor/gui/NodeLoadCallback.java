/*
 * Ties one load request to the tree node that asked for it, and hands the list unchanged to a
 * ChildrenUpdater queued with EventQueue.invokeLater, so the tree changes on the event thread.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

class NodeLoadCallback implements FolderListCallback {
    final DefaultMutableTreeNode node;
    final RemoteFolderPanel panel;

    NodeLoadCallback(RemoteFolderPanel panel, DefaultMutableTreeNode node) {
        this.panel = panel;
        this.node = node;
    }

    @Override
    public void onFoldersLoaded(List children) {
        // Queue the child update to the event thread.
        EventQueue.invokeLater(new ChildrenUpdater(this, children));
    }
}
