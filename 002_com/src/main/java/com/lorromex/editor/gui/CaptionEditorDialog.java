/*
 * Builds a small caption-editing panel with a title label, a word-wrapping text area in a
 * vertically scrolling pane, and OK and Cancel buttons along the bottom. The constructor must call
 * buildUi first, because the text area and buttons it fills in and wires up are only created
 * there. OK goes to an UploadSubmitListener and Cancel to a ConfirmAction, and each is given this
 * dialog. Callers place the result through getPanel.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CaptionEditorDialog {
    private JPanel mainPanel;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * textArea and listener are package-visible, unlike the private fields, and the listeners
     * built in the constructor receive this dialog.
     */
    JTextArea textArea;
    ResultCallback listener;

    /**
     * Stacks three rows inside panel1: the label at row 0, the scroll pane at row 1 and the button
     * row at row 2. The button row puts a spacer in its middle column, which pushes OK to the left
     * and Cancel to the right.
     */
    private void buildUi() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        // Caps how far mainPanel can grow, at 500 by 287 pixels.
        mainPanel.setMaximumSize(new Dimension(500, 287));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(20, 20, 20, 20), -1, -1));
        panel1.setBackground(new Color(-3355444));
        mainPanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3,
                null, null, null, 0, false));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel2.setOpaque(false);
        panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null,
                null, 0, false));
        okButton = new JButton();
        okButton.setLabel("    OK    ");
        okButton.setText("    OK    ");
        panel2.add(okButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null,
                null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel2.add(cancelButton, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null,
                null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        panel1.add(scrollPane1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        textArea = new JTextArea();
        // Keeps the text area's default style and size but switches the font family to Arial.
        final Font textAreaFont = new Font("Arial", textArea.getFont().getStyle(), textArea.getFont().getSize());
        textArea.setFont(textAreaFont);
        textArea.setLineWrap(true);
        textArea.setMargin(new Insets(5, 5, 5, 5));
        textArea.setWrapStyleWord(true);
        scrollPane1.setViewportView(textArea);
        final JLabel label1 = new JLabel();
        // The label keeps its default font name and style, enlarged to 22 points.
        final Font label1Font = new Font(label1.getFont().getName(), label1.getFont().getStyle(), 22);
        label1.setFont(label1Font);
        label1.setText("Edit text captions for this section");
        panel1.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
    }

    /**
     * text becomes the starting content. callback is stored before the buttons get their
     * listeners, so it is in place before either button can fire.
     */
    public CaptionEditorDialog(String text, ResultCallback callback) {
        buildUi();

        listener = callback;

        textArea.setText(text);

        okButton.addActionListener(new UploadSubmitListener(this));
        cancelButton.addActionListener(new ConfirmAction(this));
    }

    public JPanel getPanel() {
        return mainPanel;
    }
}
