/*
 * Opens a modal color chooser for the text editor's text and background colors. A preview panel
 * shows both colors, a selection listener feeds the chooser's changes into it, and the OK handler
 * applies the panel's result. Before showing, the dialog's component tree is walked down to the
 * button rows, and the third button in each row gets a handler that restores the colors held when
 * the dialog opened.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;

class TextAndBackgroundColorAction
implements ActionListener {
    /**
     * Replaced on each action, so it holds the dialog created most recently.
     */
    JDialog dialog;
    final TextAndFontEditor editor;

    TextAndBackgroundColorAction(TextAndFontEditor e) {
        this.editor = e;
    }

    public void actionPerformed(ActionEvent e) {
        // The colors in effect before the dialog opens, kept for the cancel handler to restore.
        Color[] oldColors = new Color[]{this.editor.m_options.textColor, this.editor.m_options.backColor};
        ColorPreviewPanel previewPanel = new ColorPreviewPanel(this.editor.m_options.textColor, this.editor.m_options.backColor);
        JColorChooser chooser = new JColorChooser(this.editor.m_options.textColor);
        chooser.getSelectionModel().addChangeListener(new AlphaColorListener(this, previewPanel, chooser));
        chooser.setPreviewPanel(previewPanel.getPanel());
        ActionListener okHandler = new ColorApplyListener(this, previewPanel);
        // The chooser's own cancel listener is null; cancel gets its handler from the search
        // below.
        this.dialog = JColorChooser.createDialog(null, "Choose Text and Background Colors", true, chooser, okHandler, null);
        Component[] comps = this.dialog.getComponents();
        // Every child at each level is cast to JComponent, so a child that is not one throws
        // ClassCastException. Only components exactly five levels below the dialog are checked.
        for (int c = 0; c < comps.length; ++c) {
            Component[] subComps = ((JComponent)comps[c]).getComponents();
            for (int sc = 0; sc < subComps.length; ++sc) {
                Component[] subSubComps = ((JComponent)subComps[sc]).getComponents();
                for (int ssc = 0; ssc < subSubComps.length; ++ssc) {
                    Component[] subSubSubComps = ((JComponent)subSubComps[ssc]).getComponents();
                    for (int sssc = 0; sssc < subSubSubComps.length; ++sssc) {
                        Component[] buttonRow = ((JComponent)subSubSubComps[sssc]).getComponents();
                        for (int b = 0; b < buttonRow.length; ++b) {
                            JComponent cp = (JComponent)buttonRow[b];
                            // the third button of the dialog's button row is the cancel button
                            if (!(cp instanceof JButton) || b != 2) continue;
                            JButton button = (JButton)cp;
                            ColorPairAction cancelHandler = new ColorPairAction(this, previewPanel, oldColors[0], oldColors[1]);
                            button.addActionListener(cancelHandler);
                        }
                    }
                }
            }
        }
        // Handlers are all attached before pack; setVisible on this modal dialog returns only
        // after it closes.
        this.dialog.pack();
        this.dialog.setVisible(true);
    }
}
