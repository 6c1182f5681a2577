/*
 * Tree renderer that labels each node with its user object's string and picks an icon for it. The
 * panel's error and loading message nodes get fixed images, a RemoteFolder with a path gets an
 * icon loaded from that URL, and every other node gets the folder image.
 */
package com.lorromex.editor.gui;

import com.lorromex.RemoteFolder;
import com.lorromex.common.Logger3;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class FolderCellRenderer extends DefaultTreeCellRenderer {
    final RemoteFolderPanel outer;

    FolderCellRenderer(RemoteFolderPanel outer) {
        this.outer = outer;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jTree, Object obj, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
        // Assumes every node is a DefaultMutableTreeNode with a non-null user object. Message
        // nodes are recognised by their text matching the panel's message strings.
        DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode) obj;
        String text = mutableNode.getUserObject().toString();
        setText(text);
        if (sel)
            setForeground(getTextSelectionColor());
        else
            setForeground(getTextNonSelectionColor());
        ImageIcon customIcon = null;
        Image customImage = null;
        if (text.equals(outer.errorMessage)) {
            customImage = outer.openFolderImage;
        } else if (text.equals(outer.loadingMessage)) {
            customImage = outer.warningImage;
        } else if (mutableNode.getUserObject() instanceof RemoteFolder) {
            String path = ((RemoteFolder) mutableNode.getUserObject()).getPath();
            if (path != null) {
                try {
                    customIcon = new ImageIcon(new URL(path));
                } catch (Exception e) {
                    Logger3.error("Failed to get custom icon: " + path, e);
                }
            }
        }
        if (customImage == null) {
            customImage = outer.folderImage;
        }
        // A loaded custom icon takes priority over any image chosen above.
        if (customIcon != null) {
            setIcon(customIcon);
        } else if (customImage != null) {
            setIcon(new ImageIcon(customImage));
        }
        // One renderer instance is reused for every cell, so the selection state is reset on each
        // call for painting.
        selected = sel;
        return this;
    }
}
