/*
 * Builds a two-column panel. On the left is a bordered inner panel inset 20 pixels (15 on the
 * right); on the right is a fixed 245-pixel column holding a vertically scrolling list panel. The
 * panels are set non-opaque so the parent's background shows through. Callers fill the inner and
 * list panels through the getters. Once the layout exists, the constructor schedules an
 * AppletScrollListener through HtmlUtils.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.HtmlUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class LocationsPanel {
    private JPanel mainPanel;
    private JPanel innerPanel;
    private JPanel listPanel;
    JScrollPane scrollPane;

    public LocationsPanel() {
        // buildUi must run first, because the settings that follow act on scrollPane and
        // innerPanel, which are only created there.
        buildUi();

        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Each scroll-bar step moves 16 pixels rather than the small default.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        // A transparent viewport lets the list show the background behind it instead of a solid
        // fill.
        scrollPane.getViewport().setOpaque(false);
        innerPanel.setBorder(new LineBorder(Color.BLACK, 1));

        HtmlUtils.schedule(new AppletScrollListener(this));
    }

    public JPanel getInnerPanel() {
        return innerPanel;
    }

    public JPanel getListPanel() {
        return listPanel;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    private void buildUi() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.setBackground(new Color(-16724788));
        mainPanel.setOpaque(false);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 0, 0));
        panel1.setBackground(new Color(-3407719));
        panel1.setOpaque(false);
        mainPanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null,
                null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        panel2.setOpaque(false);
        // Minimum, preferred and maximum widths are all 245 with the height left free (-1). This
        // column therefore keeps that width while the left column takes the rest.
        panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 0, 3, new Dimension(245, -1),
                new Dimension(245, -1), new Dimension(245, -1), 0, false));
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        panel2.add(scrollPane, BorderLayout.CENTER);
        listPanel = new JPanel();
        listPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        listPanel.setOpaque(false);
        scrollPane.setViewportView(listPanel);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(20, 20, 20, 15), -1, -1));
        panel3.setOpaque(false);
        panel1.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null,
                null, null, 0, false));
        innerPanel = new JPanel();
        innerPanel.setLayout(new BorderLayout(0, 0));
        innerPanel.setOpaque(false);
        // innerPanel gets a minimum size of 200 by 200 pixels.
        panel3.add(innerPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, new Dimension(200, 200),
                null, null, 0, false));
    }
}
