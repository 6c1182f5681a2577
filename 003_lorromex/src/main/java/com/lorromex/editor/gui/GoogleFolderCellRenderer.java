/*
 * Draws folder-tree rows for ChooseGoogleDocFolder. The root placeholder is drawn as plain text
 * with no icon, and folder nodes get their title plus an icon loaded from the folder's icon URL.
 * Anything else, including folders without an icon URL, gets the default look. Each value is cast
 * to DefaultMutableTreeNode and compared with the owner's current tree root.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;
import com.lorromex.common.Logger;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class GoogleFolderCellRenderer
   extends DefaultTreeCellRenderer
{
   final ChooseGoogleDocFolder owner;

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
   {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      // This returns before super is called, so the root row gets no selection colouring or
      // default icon.
      if (node == owner.folderTree.getModel().getRoot()) {
         setIcon(null);
         setText(node.getUserObject().toString());


         return this;
      }


      if (!(node.getUserObject() instanceof GoogleDocsFolder)) {
         return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      }

      GoogleDocsFolder resource = (GoogleDocsFolder)node.getUserObject();
      if ((resource == null) || (resource.getIconUrl() == null)) {
         return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      }
      setText(resource.getTitle());
      if (sel) {
         setForeground(getTextSelectionColor());
      } else {
         setForeground(getTextNonSelectionColor());
      }
      // A bad icon URL only logs a warning. This reused renderer then keeps whatever icon the
      // previous row set.
      try {
         setIcon(new ImageIcon(new URL(resource.getIconUrl())));
      } catch (Exception e) {
         Logger.warn("Failed to get load icon: " + resource.getIconUrl());
      }
      selected = sel;

      return this;
   }

   GoogleFolderCellRenderer(ChooseGoogleDocFolder owner) {
      this.owner = owner;
   }
}
