/*
 * Shows a lazily filled tree of remote folders above an OK button, with a caller-supplied message
 * and a Refresh link in the row above the tree. Each tree node holds either a RemoteFolder or a
 * String message, and String nodes are placeholders that FolderExpandListener replaces by asking
 * for the children. loadChildren sends each request to the FolderLoader with a NodeLoadCallback
 * bound to one node, and ChildrenUpdater writes the result into the tree on the event thread.
 * Pressing OK hands the selected folder, or null, to the same loader.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.RemoteFolder;
import com.lorromex.common.FormUtils;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class RemoteFolderPanel {
    private JPanel rootPanel;

    /**
     * Package-private because ChildrenUpdater and FolderSelectListener read or change it directly.
     */
    JTree folderTree;
    private JTextPane messagePane;
    private JButton okButton;
    private JPanel messagePanel;
    FolderLoader loader;
    /**
     * ChildrenUpdater compares a loaded node's user object with this folder to decide whether to
     * install that node as the tree root.
     */
    RemoteFolder rootFolder;

    Image folderImage;
    Image openFolderImage;
    Image warningImage;

    /**
     * Message if children failed to load.
     */
    String errorMessage = "Failed to request children";

    /**
     * Message to display while children are loading.
     */
    String loadingMessage = "Requesting children...";

    /**
     * Must run before the layout code, which puts folderTree into the scroll pane.
     */
    private void createTree() {
        folderTree = new JTree();

        folderTree.addTreeExpansionListener(new FolderExpandListener(this));
        folderTree.setCellRenderer(new FolderCellRenderer(this));
    }

    private void buildUi() {
        createTree();

        {
            rootPanel = new JPanel();
            // A 3x3 grid with the content panel in the centre cell and spacers above, below, left
            // and right of it, which keeps the content centred.
            rootPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
            rootPanel.setOpaque(false);
            {
                final JPanel panel1 = new JPanel();
                // Three rows: the message and Refresh link, the scrolling tree, and the OK button,
                // with a vertical gap of 10 between them.
                panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, 10));
                panel1.setOpaque(false);
                // The content panel gets a minimum width of 400 pixels.
                rootPanel.add(panel1, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, new Dimension(400, -1), null, null, 0, false));
                final JPanel panel2 = new JPanel();
                panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
                panel2.setOpaque(false);
                panel1.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
                final Spacer spacer1 = new Spacer();
                // The spacer between the message on the left and the link pane on the right pushes
                // the link to the right edge.
                panel2.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
                messagePane = new JTextPane();
                panel2.add(messagePane, new GridConstraints(0, 2, 1, 1, 4, 0, 4, 4, null, null, null, 0, false));
                messagePanel = new JPanel();
                messagePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
                messagePanel.setOpaque(false);
                panel2.add(messagePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
                final JScrollPane scrollPane1 = new JScrollPane();
                scrollPane1.setHorizontalScrollBarPolicy(31);
                scrollPane1.setVerticalScrollBarPolicy(22);
                panel1.add(scrollPane1, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
                folderTree.setOpaque(true);
                scrollPane1.setViewportView(folderTree);
                final JPanel panel3 = new JPanel();
                panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
                panel3.setOpaque(false);
                panel1.add(panel3, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
                okButton = new JButton();
                okButton.setOpaque(false);
                okButton.setText("   OK   ");
                panel3.add(okButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
                final Spacer spacer2 = new Spacer();
                // The spacer left of OK pushes the button to the right.
                panel3.add(spacer2, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
            }
            final Spacer spacer3 = new Spacer();
            rootPanel.add(spacer3, new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
            final Spacer spacer4 = new Spacer();
            rootPanel.add(spacer4, new GridConstraints(2, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
            final Spacer spacer5 = new Spacer();
            rootPanel.add(spacer5, new GridConstraints(1, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
            final Spacer spacer6 = new Spacer();
            rootPanel.add(spacer6, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        }
    }


    public RemoteFolderPanel(RemoteFolder rootFolder, EditorDisplayProperties properties, String prefix, String message,
                             Image folderImage, Image openFolderImage, Image warningImage, FolderLoader loader) {
        this.loader = loader;
        this.rootFolder = rootFolder;
        this.folderImage = folderImage;
        this.openFolderImage = openFolderImage;
        this.warningImage = warningImage;

        // Property text replaces the built-in messages before any node is built, so placeholder
        // and error nodes use the configured text.
        errorMessage = properties.getTextOr(prefix, "error.message.html", errorMessage);
        loadingMessage = properties.getTextOr(prefix, "loading.message.html", loadingMessage);

        // Must come before the lines below, which use okButton, messagePane and messagePanel, all
        // created there.
        buildUi();


        okButton.addActionListener(new FolderSelectListener(this));

        String refreshLink = properties.getTextOr(prefix, "refresh.link.html", "Refresh");
        // The link's href is "refresh", but RefreshLinkListener reloads for any activated link.
        FormUtils.setHtmlText(messagePane,
                "<div style=\"text-align:right;\"><a href=\"refresh\">" + refreshLink + "</a></div>");
        messagePane.addHyperlinkListener(new RefreshLinkListener(this));

        FormUtils.setContent(messagePanel, FormUtils.createTextComponent(message));
        // Runs last, so the tree and the loader are ready when the first request goes out.
        loadRootFolders();
    }

    /**
     * Show the root folder in the tree.
     *
     * @param rootVisible true to show the root folder in the tree.
     */
    public void setRootVisible(boolean rootVisible) {
        folderTree.setRootVisible(rootVisible);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Replace the tree with a node indicating that the children of the root folder are being requested.
     */
    final void loadRootFolders() {
        // Placeholder root shown while the first request is pending; root handles are off so no
        // expand handle appears next to it.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(" Requesting folders...");

        folderTree.setShowsRootHandles(false);

        ((DefaultTreeModel)folderTree.getModel()).setRoot(root);
        ((DefaultTreeModel)folderTree.getModel()).reload();

        // The request uses a new node wrapping rootFolder that is not yet in the tree.
        // ChildrenUpdater installs it as the root once the children arrive, and turns the root
        // handles back on.
        loadChildren(new DefaultMutableTreeNode(rootFolder));
    }

    void loadChildren(DefaultMutableTreeNode rootNode) {
        // The node must hold a RemoteFolder, or the cast throws ClassCastException. A fresh
        // callback per call ties each result to the node that asked for it.
        loader.loadChildren((RemoteFolder)rootNode.getUserObject(), new NodeLoadCallback(this, rootNode));
    }

}
