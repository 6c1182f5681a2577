/*
 * Builds a Swing panel with a large preview label next to a "Pick Color" group of Text and
 * Background radio buttons. The radio selection decides whether a picked color becomes the text
 * color or the background color. Both colors are kept in fields and copied onto the label's
 * foreground and background, so the getters always match what the label shows.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class ColorPreviewPanel {
    private JRadioButton backgroundRadio;
    private JRadioButton textRadio;
    private JPanel panel;
    private JLabel previewLabel;
    private ButtonGroup radioGroup;
    private Color textColor;
    private Color backgroundColor;

    public ColorPreviewPanel(Color defaultTextColor, Color defaultBackgroundColor) {
        // The widgets must be built first, since the lines below set colors on the label created
        // there.
        buildUi();

        textColor = defaultTextColor;
        backgroundColor = defaultBackgroundColor;

        // A JLabel does not paint its background unless it is opaque, so this is what makes the
        // background color visible.
        previewLabel.setOpaque(true);
        previewLabel.setForeground(textColor);
        previewLabel.setBackground(backgroundColor);
    }

    public JPanel getPanel() {
        return panel;
    }

    public void applyPickedColor(Color c) {
        // Text is selected when the panel is built, and the button group keeps exactly one button
        // selected from then on, so getSelection has a model to compare.
        if (radioGroup.getSelection().equals(textRadio.getModel())) {
            setTextColor(c);
        } else {
            setBackgroundColor(c);
        }
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setTextColor(Color newTextColor) {
        this.textColor = newTextColor;
        previewLabel.setForeground(textColor);
    }

    public void setBackgroundColor(Color newBackgroundColor) {
        this.backgroundColor = newBackgroundColor;
        previewLabel.setBackground(backgroundColor);
    }

    /**
     * Two-column grid: the label is on the left with a fixed preferred size of 300x100, and on the
     * right is a three-row column with Text, then Background, then a spacer that takes up the
     * spare height.
     */
    private void buildUi() {
        panel = new JPanel();
        panel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
        previewLabel = new JLabel();
        // Keeps the label's current font family but makes it bold at 28 points.
        previewLabel.setFont(new Font(previewLabel.getFont().getName(), Font.BOLD, 28));
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setText("Text Preview");
        panel.add(previewLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(300, 100), null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel.add(panel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel1.setBorder(BorderFactory.createTitledBorder("Pick Color"));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        backgroundRadio = new JRadioButton();
        backgroundRadio.setText("Background");
        panel1.add(backgroundRadio, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        textRadio = new JRadioButton();
        textRadio.setSelected(true);
        textRadio.setText("Text");
        panel1.add(textRadio, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        radioGroup = new ButtonGroup();
        radioGroup.add(textRadio);
        radioGroup.add(backgroundRadio);
    } 
}
