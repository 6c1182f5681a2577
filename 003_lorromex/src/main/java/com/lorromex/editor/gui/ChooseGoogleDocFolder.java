/*
 * Builds a Swing panel for picking a Google Drive folder from a tree, with a Refresh link and OK
 * and Cancel buttons. The constructor lays out the form, wires Cancel to ClearFolderAction, OK to
 * FolderSelectionListener and the link to LinkClickListener, then calls requestFolders.
 * requestFolders puts a placeholder message node in as the tree root and asks the
 * FolderBrowserCallback to deliver the list to a ListListener that receives this object.
 * folderTree and folderService are package-visible so those helper classes can reach them.
 * GoogleFolderCellRenderer compares nodes with folderTree's root to tell the placeholder from
 * folder nodes.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.HtmlPanes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ChooseGoogleDocFolder
{
   private JPanel mainPanel;
   JTree folderTree; private JTextPane messagePane; private JButton okButton; private JButton cancelButton; FolderBrowserCallback folderService;

   /**
    * Must run before the rest of the layout so folderTree exists when it is placed in the scroll
    * pane. The renderer keeps this instance to read the tree's current root.
    */
   private void createTree()
   {
      folderTree = new JTree();
      folderTree.setCellRenderer(new GoogleFolderCellRenderer(this));
   }



   /**
    * Lays out a 3x3 outer grid with IntelliJ's GridLayoutManager. The centre cell holds a bordered
    * content panel, and spacers in the cells around it keep that panel centred.
    */
   private void $$$setupUI$$$()
   {
      createTree();
      mainPanel = new JPanel();
      mainPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
      mainPanel.setOpaque(false);
      JPanel panel1 = new JPanel();
      // Three rows for the content panel: a title bar with the message pane, the scrollable tree
      // and the button row. It has 20-pixel insets on every side and a 10-pixel vertical gap.
      panel1.setLayout(new GridLayoutManager(3, 1, new Insets(20, 20, 20, 20), -1, 10));
      // Preferred width is 400 pixels; a height of -1 leaves the height to the layout.
      mainPanel.add(panel1, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, new Dimension(400, -1), null, null, 0, false));
      panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), null));
      JPanel panel2 = new JPanel();
      panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
      panel1.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
      JLabel label1 = new JLabel();
      label1.setFont(new Font(label1.getFont().getName(), label1.getFont().getStyle(), 18));
      label1.setText("Choose a Google Drive Folder");
      panel2.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
      Spacer spacer1 = new Spacer();
      panel2.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
      messagePane = new JTextPane();
      panel2.add(messagePane, new GridConstraints(0, 2, 1, 1, 4, 0, 4, 4, null, null, null, 0, false));
      JScrollPane scrollPane1 = new JScrollPane();
      scrollPane1.setHorizontalScrollBarPolicy(31);
      scrollPane1.setVerticalScrollBarPolicy(22);
      panel1.add(scrollPane1, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
      folderTree.setOpaque(true);
      scrollPane1.setViewportView(folderTree);
      JPanel panel3 = new JPanel();
      panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
      panel1.add(panel3, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
      okButton = new JButton();
      okButton.setText("   OK   ");
      panel3.add(okButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
      Spacer spacer2 = new Spacer();
      panel3.add(spacer2, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
      cancelButton = new JButton();
      cancelButton.setText("Cancel");
      panel3.add(cancelButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
      Spacer spacer3 = new Spacer();
      mainPanel.add(spacer3, new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
      Spacer spacer4 = new Spacer();
      mainPanel.add(spacer4, new GridConstraints(2, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
      Spacer spacer5 = new Spacer();
      mainPanel.add(spacer5, new GridConstraints(1, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
      Spacer spacer6 = new Spacer();
      mainPanel.add(spacer6, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
   }



   /**
    * The order matters. The UI must exist before listeners are attached to its buttons and message
    * pane, and requestFolders needs folderTree, so it runs last.
    */
   public ChooseGoogleDocFolder(FolderBrowserCallback folderService)
   {
      this.folderService = folderService;
      $$$setupUI$$$();
      cancelButton.addActionListener(new ClearFolderAction(this));
      okButton.addActionListener(new FolderSelectionListener(this));
      // The message pane holds only a right-aligned link with href "refresh", and its clicks are
      // handed to LinkClickListener.
      HtmlPanes.setHtml(messagePane, "<div style=\"text-align:right;\"><a href=\"refresh\">Refresh</a></div>");
      messagePane.addHyperlinkListener(new LinkClickListener(this));
      requestFolders();
   }

   public JPanel getMainPanel() {
      return mainPanel;
   }

   /**
    * Also serves for refreshing. It discards the current tree by installing a new root that
    * carries a status message, turns off root handles, reloads the model and then starts loading.
    * The casts rely on new JTree() having a DefaultTreeModel.
    */
   final void requestFolders()
   {
      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(" Requesting folders from Google Drive...");
      folderTree.setShowsRootHandles(false);
      ((DefaultTreeModel)folderTree.getModel()).setRoot(rootNode);
      ((DefaultTreeModel)folderTree.getModel()).reload();
      loadFolders();
   }

   /**
    * Nothing is returned here. The callback delivers the folder list to a ListListener bound to
    * this chooser.
    */
   private void loadFolders() {
      folderService.onListLoaded(new ListListener(this));
   }
}
