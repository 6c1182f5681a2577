/*
 * Preview panel for the color dialog. A large label shows the text color on the background color,
 * next to Text and Background radio buttons that pick which of the two the chooser edits. Chooser
 * changes arrive through setColor, which routes each color to the selected target. attachListeners
 * makes a radio switch load that target's color back into the chooser. The two colors live in
 * fields that the OK handler reads through the getters. The layout is built in code with the
 * IntelliJ GridLayoutManager.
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
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TextColorPanel
{
    private JPanel panel;
    /**
     * Package-visible so that ColorSelectionSync can compare the group's selection with its model.
     */
    JRadioButton textRadio;
    private JRadioButton backgroundRadio;
    private JLabel preview;
    /**
     * The current choices, kept in step with the label's foreground and background by the setters.
     */
    Color textColor;
    Color backColor;
    /**
     * Holds both radios so that only one is selected at a time, with text selected at start.
     */
    ButtonGroup group;

    public TextColorPanel(final Color textColor, final Color backColor) {
        super();
        // The UI must be built first, because the lines below use the preview label.
        this.$$$setupUI$$$();
        this.textColor = textColor;
        this.backColor = backColor;
        // A JLabel paints its background color only when it is opaque.
        this.preview.setOpaque(true);
        this.preview.setForeground(this.textColor);
        this.preview.setBackground(this.backColor);
    }

    public void attachListeners(final JColorChooser chooser) {
        final ColorSelectionSync l = new ColorSelectionSync(this, chooser);
        this.textRadio.addActionListener(l);
        this.backgroundRadio.addActionListener(l);
    }

    public JPanel getPanel() {
        return this.panel;
    }

    public void setColor(final Color selectedColor) {
        // Button models are compared because ButtonGroup.getSelection returns the selected
        // button's model.
        if (this.group.getSelection().equals(this.textRadio.getModel())) {
            this.setTextColor(selectedColor);
        }
        else {
            this.setBackColor(selectedColor);
        }
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public Color getBackColor() {
        return this.backColor;
    }

    public void setTextColor(final Color textColor) {
        this.textColor = textColor;
        this.preview.setForeground(this.textColor);
    }

    public void setBackColor(final Color backColor) {
        this.backColor = backColor;
        this.preview.setBackground(this.backColor);
    }

    private void $$$setupUI$$$() {
        (this.panel = new JPanel()).setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        this.panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
        this.preview = new JLabel();
        // Style 1 is Font.BOLD and the size is 28, while the null name keeps the label's current
        // font family.
        final Font previewFont = this.deriveFont(null, 1, 28, this.preview.getFont());
        if (previewFont != null) {
            this.preview.setFont(previewFont);
        }
        // 0 is SwingConstants.CENTER.
        this.preview.setHorizontalAlignment(0);
        this.preview.setText("Text Preview");
        // The preview sits in the left cell with a minimum size of 300 by 100.
        this.panel.add(this.preview, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, new Dimension(300, 100), null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.panel.add(panel1, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        panel1.setBorder(BorderFactory.createTitledBorder("Pick Color"));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        (this.backgroundRadio = new JRadioButton()).setText("Background");
        panel1.add(this.backgroundRadio, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        (this.textRadio = new JRadioButton()).setSelected(true);
        this.textRadio.setText("Text");
        panel1.add(this.textRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        (this.group = new ButtonGroup()).add(this.textRadio);
        this.group.add(this.backgroundRadio);
    }

    /**
     * Returns null when there is no current font. The requested name is used only if it can
     * display 'a' and '1', and a negative style or size keeps the current font's value.
     */
    private Font deriveFont(final String fontName, final int style, final int size, final Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        }
        else {
            final Font testFont = new Font(fontName, 0, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            }
            else {
                resultName = currentFont.getName();
            }
        }
        // Style 1 and size 28 applied to a plain 12-point font give a bold 28-point font of the
        // same family.
        return new Font(resultName, (style >= 0) ? style : currentFont.getStyle(), (size >= 0) ? size : currentFont.getSize());
    }
}
