package com.lorromex.editor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The editor's header: the toolbar and the side panel while browsing, the preview panel while
 * editing a recording.
 */
public class EditorHeaderLayout
{
    final JPanel panel = new JPanel(new BorderLayout());
    final JPanel toolbar = new JPanel(new BorderLayout());
    final JPanel sidePanel = new JPanel(new BorderLayout());
    final JPanel previewPanel = new JPanel(new BorderLayout());

    EditorHeaderLayout()
    {
        panel.add(toolbar, BorderLayout.CENTER);
        panel.add(sidePanel, BorderLayout.EAST);
        panel.add(previewPanel, BorderLayout.SOUTH);
        previewPanel.setVisible(false);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    public JPanel getToolbar()
    {
        return toolbar;
    }

    public JPanel getSidePanel()
    {
        return sidePanel;
    }

    public JPanel getPreviewPanel()
    {
        return previewPanel;
    }
}
