package com.lorromex.editor.gui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Loads the children of tree nodes as they are expanded.
 * */
class FolderExpandListener implements TreeExpansionListener {
    final RemoteFolderPanel owner;

    FolderExpandListener(RemoteFolderPanel panel) {
        owner = panel;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();

        // A first child with a String user object is a placeholder message, so request the children.
        if (((DefaultMutableTreeNode)node.getFirstChild()).getUserObject() instanceof String) {
            owner.loadChildren(node);
        }

    }

    @Override
    public void treeCollapsed(TreeExpansionEvent e) {
    }

}
