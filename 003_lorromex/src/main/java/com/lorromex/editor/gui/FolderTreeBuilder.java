/*
 * Builds a folder tree from a flat list in which each folder names its parent by URL, then
 * installs it as the root of the owner's folder tree model and reloads it. Folders with no parent
 * URL go under a fixed root node. Nodes are kept in a map by URL, so a child may come before its
 * parent in the list.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class FolderTreeBuilder
  implements Runnable
{
  final List folders;
  final ListListener owner;

  FolderTreeBuilder(ListListener listener, List folders)
  {
    this.owner = listener;
    this.folders = folders;
  }

  public void run()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("My Drive");
    HashMap nodesByUrl = new HashMap();
    Iterator iterator = this.folders.iterator();
    while (iterator.hasNext())
    {
      GoogleDocsFolder folder = (GoogleDocsFolder)iterator.next();
      Object parent = root;
      if (folder.getParentUrl() != null)
      {
        // A parent not seen yet gets an empty placeholder node; e.g. child C listed before parent
        // P attaches to P's placeholder, and when P arrives the same node is found by P's own URL
        // and given P as its user object.
        if (!nodesByUrl.containsKey(folder.getParentUrl()))
          nodesByUrl.put(folder.getParentUrl(), new DefaultMutableTreeNode());
        parent = (DefaultMutableTreeNode)nodesByUrl.get(folder.getParentUrl());
      }
      DefaultMutableTreeNode node = nodesByUrl.containsKey(folder.getSelfUrl()) ? (DefaultMutableTreeNode)nodesByUrl.get(folder.getSelfUrl()) : new DefaultMutableTreeNode();
      nodesByUrl.put(folder.getSelfUrl(), node);
      node.setUserObject(folder);
      ((DefaultMutableTreeNode)parent).add(node);
    }
    ((DefaultTreeModel)this.owner.owner.folderTree.getModel()).setRoot(root);
    ((DefaultTreeModel)this.owner.owner.folderTree.getModel()).reload();
    this.owner.owner.folderTree.setShowsRootHandles(true);
  }
}
