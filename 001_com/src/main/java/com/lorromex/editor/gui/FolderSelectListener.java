/*
 * Sends the tree's selected folder to the loader when OK is pressed, and sends null when nothing
 * is selected or the selected node holds a String message rather than a RemoteFolder.
 */
package com.lorromex.editor.gui;

import com.lorromex.RemoteFolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class FolderSelectListener implements ActionListener {
    final RemoteFolderPanel owner;

    FolderSelectListener(RemoteFolderPanel panel) {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode target = (DefaultMutableTreeNode)owner.folderTree.getLastSelectedPathComponent();

        owner.loader.selectFolder(null != target && target.getUserObject() instanceof RemoteFolder ?
                (RemoteFolder)target.getUserObject() : null);
    }
}
