/*
 * Runs on the Swing event thread to replace one tree node's children with a loaded folder list,
 * after NodeLoadCallback queues it. A null list yields a single error-message child. The node for
 * the root folder is installed as the tree root; any other node's change is reported to the model.
 */
package com.lorromex.editor.gui;

import com.lorromex.RemoteFolder;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class ChildrenUpdater implements Runnable {
    final List folders;
    final NodeLoadCallback owner;

    ChildrenUpdater(NodeLoadCallback callback, List folders) {
        owner = callback;
        this.folders = folders;
    }

    @Override
    public void run() {
        // Clears the placeholder or stale children first, so each load replaces the node's
        // contents rather than appending to them.
        owner.node.removeAllChildren();

        // A null list means the load failed, so the node gets one String child showing the error
        // text.
        if (null == folders) {
            owner.node.add(new DefaultMutableTreeNode(owner.panel.errorMessage));
        } else {
            for (Object item : folders) {
                RemoteFolder folder = (RemoteFolder)item;
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(folder);
                // If the folder is not local, the child will show a message that its children are loading
                // when it first expands.
                if (!folder.isLocal()) {
                    // FolderExpandListener treats a String first child as a placeholder, so this
                    // child is what triggers the next load on expand.
                    child.add(new DefaultMutableTreeNode(owner.panel.loadingMessage));
                }
                owner.node.add(child);
            }
        }

        // The root folder's node is a fresh node not yet in the tree, so it becomes the model
        // root, and the root handles that loadRootFolders turned off come back on.
        if (owner.node.getUserObject().equals(owner.panel.rootFolder)) {
            ((DefaultTreeModel)owner.panel.folderTree.getModel()).setRoot(owner.node);
            ((DefaultTreeModel)owner.panel.folderTree.getModel()).reload();
            owner.panel.folderTree.setShowsRootHandles(true);
        } else {
            ((DefaultTreeModel)owner.panel.folderTree.getModel()).nodeStructureChanged(owner.node);
        }
    }
}
