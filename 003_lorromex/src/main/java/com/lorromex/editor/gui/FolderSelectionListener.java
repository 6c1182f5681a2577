/*
 * Reports the folder tree's current selection to the folder service whenever the action fires.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class FolderSelectionListener implements ActionListener {
    final ChooseGoogleDocFolder panel;
    
    FolderSelectionListener(ChooseGoogleDocFolder panel){
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      // Null when nothing in the tree is selected.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) panel.folderTree
          .getLastSelectedPathComponent();

      // Sends null unless a node is selected and its user object is a GoogleDocsFolder, so any
      // other node counts as no folder.
      panel.folderService
          .onFolderSelected(node != null
              && node.getUserObject() instanceof GoogleDocsFolder ? (GoogleDocsFolder) node
              .getUserObject() : null);
    }
  }
