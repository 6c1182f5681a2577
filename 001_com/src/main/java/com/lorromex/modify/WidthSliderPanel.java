/*
 * Swing panel for choosing a width from 1 to 10, with a shape preview beside the slider. The
 * constructor builds the components, stores the color, draw type and listener, then sets the
 * starting value. Afterwards each slider change goes through WidthSliderListener, which updates
 * the label, repaints the preview and reports the width. The panel passes itself to
 * ShapePreviewPanel, and color and drawType stay on it.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class WidthSliderPanel {
    /**
     * Package-visible so that WidthSliderListener can read the slider, the label and the listener
     * directly.
     */
    JSlider widthSlider;
    private JPanel rootPanel;
    JLabel valueLabel;
    private JPanel previewPanel;

    Color color;
    WidthValueListener listener;
    Overlay.Drawing.Type drawType;

    private void initComponents() {
        // The preview must exist before the layout is built, because it is placed in the left cell
        // below.
        createPreview();
        rootPanel = new JPanel();
        // One row and two columns with a 20 px horizontal gap: the preview on the left, a
        // three-row control column on the right.
        rootPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 20, -1));
        rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        // Keeps the preview at least 150 by 100.
        previewPanel.setMinimumSize(new Dimension(150, 100));
        panel1.add(previewPanel, BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        // Rows hold the slider, then the label row, then a vertical spacer that takes up extra
        // height.
        panel2.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        widthSlider = new JSlider();
        // Limits width to 1–10. JSlider clamps any value set outside this range, including the
        // constructor's thickness.
        widthSlider.setMaximum(10);
        widthSlider.setMinimum(1);
        widthSlider.setPaintLabels(false);
        widthSlider.setPaintTicks(false);
        widthSlider.setPaintTrack(true);
        widthSlider.setValueIsAdjusting(false);
        panel2.add(widthSlider, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel2.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Width");
        panel3.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        valueLabel = new JLabel();
        // Placeholder text; the constructor replaces it with the slider's value.
        valueLabel.setText("0");
        panel3.add(valueLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    public WidthSliderPanel(int thickness, Color color, Overlay.Drawing.Type type, WidthValueListener listen) {
        initComponents();
        this.color = color;
        this.listener = listen;
        this.drawType = type;
        // Set before the change listener is added, so this initial value does not call
        // onWidthChanged.
        widthSlider.setValue(thickness);
        valueLabel.setText(String.valueOf(widthSlider.getValue()));
        widthSlider.addChangeListener(new WidthSliderListener(this));
    }

    public JPanel getPanel() {
        return rootPanel;
    }

    public void setColor(Color color) {
        this.color = color;
        repaintPreview();
    }

    public void setWidth(int value) {
        // Goes through the slider, so when the value actually changes, the registered listener
        // updates the label and preview and calls onWidthChanged.
        widthSlider.setValue(value);
    }

    final void repaintPreview() {
        if (previewPanel != null)
            previewPanel.repaint();
    }

    private void createPreview() {
        previewPanel = new ShapePreviewPanel(this);
    }

}
