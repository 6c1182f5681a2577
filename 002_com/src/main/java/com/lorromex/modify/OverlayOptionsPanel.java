/*
 * Builds a transparent options panel with four check boxes (show mouse, drop shadows, fade in and
 * fade out) under a bold Options label. The constructor first builds the components, then hides
 * the boxes the caller does not want. It then sets each box from an EditorState field and attaches
 * one listener per box, and each listener receives this panel. getRootPanel hands the finished
 * panel to the caller.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverlayOptionsPanel {
    private JPanel rootPanel;
    private JPanel checkPanel;
    JCheckBox showMouseBox;
    JCheckBox dropShadowBox;
    JCheckBox fadeInBox;
    JCheckBox fadeOutBox;
    /**
     * settings provides the starting state of each box in the constructor.
     */
    EditorState settings;
    ModListener owner;

    public OverlayOptionsPanel(EditorState editorPanel, boolean showMouse, boolean showFade, ModListener owner) {
        this.owner = owner;
        settings = editorPanel;
        // Must run first, because the panels and boxes are null until it builds them.
        $$$setupUI$$$();
        // Hidden boxes still have their state set and their listeners attached.
        if (!showMouse) {
            showMouseBox.setVisible(false);
        }
        if (!showFade) {
            fadeInBox.setVisible(false);
            fadeOutBox.setVisible(false);
        }
        // Setting the size to the preferred size gives the panels bounds even where no layout
        // manager sets them.
        rootPanel.setSize(rootPanel.getPreferredSize());
        rootPanel.setOpaque(false);
        checkPanel.setSize(checkPanel.getPreferredSize());
        checkPanel.setOpaque(false);
        showMouseBox.setOpaque(false);
        dropShadowBox.setOpaque(false);
        fadeInBox.setOpaque(false);
        fadeOutBox.setOpaque(false);

        // Box states come from EditorState fields: drop shadows is on when count is above zero,
        // show mouse comes from enabled, fade in from muted and fade out from looping.
        dropShadowBox.setSelected(settings.count > 0);
        showMouseBox.setSelected(settings.enabled);
        fadeInBox.setSelected(settings.muted);
        fadeOutBox.setSelected(settings.looping);
        // Listeners are added after the initial setSelected calls, so setting the starting states
        // triggers none of them.
        dropShadowBox.addActionListener(new ModeSelectionListener(this));
        showMouseBox.addActionListener(new SelectionToggleListener(this));
        fadeInBox.addActionListener(new SelectionCheckBoxListener(this));
        fadeOutBox.addActionListener(new SelectionCheckListener(this));
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Builds the panel layout and its check boxes.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        // Root grid has two rows in one column with 10-pixel insets; the label takes row 0 and the
        // check panel row 1.
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        rootPanel.setOpaque(false);
        checkPanel = new JPanel();
        // Check panel grid has five rows: the boxes sit in rows 0 to 3 and a spacer in row 4 below
        // them.
        checkPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
        // Color(-1) is opaque white, which is used for the text of every box and of the label.
        checkPanel.setForeground(new Color(-1));
        checkPanel.setOpaque(false);
        rootPanel.add(checkPanel, new GridConstraints(1, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        showMouseBox = new JCheckBox();
        showMouseBox.setForeground(new Color(-1));
        showMouseBox.setOpaque(false);
        showMouseBox.setText("Show Mouse");
        showMouseBox.setToolTipText("Choose to show the mouse during the overlay or not");
        checkPanel.add(showMouseBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        checkPanel.add(spacer1, new GridConstraints(4, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        dropShadowBox = new JCheckBox();
        dropShadowBox.setForeground(new Color(-1));
        dropShadowBox.setOpaque(false);
        dropShadowBox.setText("Drop Shadows");
        dropShadowBox.setToolTipText("Choose to add drop shadows to overlays or not");
        checkPanel.add(dropShadowBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        fadeInBox = new JCheckBox();
        fadeInBox.setForeground(new Color(-1));
        fadeInBox.setOpaque(false);
        fadeInBox.setText("Fade In");
        fadeInBox.setToolTipText("Choose to fade in the overlays or not");
        checkPanel.add(fadeInBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        fadeOutBox = new JCheckBox();
        fadeOutBox.setForeground(new Color(-1));
        fadeOutBox.setOpaque(false);
        fadeOutBox.setText("Fade Out");
        fadeOutBox.setToolTipText("Choose to fade out the overlays or not");
        checkPanel.add(fadeOutBox, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        // Keeps the default font's name and size and only makes it bold.
        label1.setFont(new Font(label1.getFont().getName(), Font.BOLD, label1.getFont().getSize()));
        label1.setForeground(new Color(-1));
        label1.setText("Options");
        rootPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
    }
}
