/*
 * Opens a modal color dialog for choosing an editor's text and background colors. It builds a
 * TextColorPanel as the chooser's preview, sends chooser selection changes to the panel, and makes
 * the panel's radio buttons load their color back into the chooser. The OK listener commits the
 * colors to the editor. The original colors are captured first so that a reset button found in the
 * dialog's component tree can restore them. The dialog is stored in a field because the OK
 * listener reads it to dispose it.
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

class ColorDialogOpener implements ActionListener
{
    JDialog dialog;
    final TextAndFontEditor editor;

    ColorDialogOpener(TextAndFontEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These colors are captured before anything can change them, and the reset listener
        // restores exactly these values.
        final Color origText = this.editor.m_options.textColor;
        final Color origBack = this.editor.m_options.backColor;
        final TextColorPanel panel = new TextColorPanel(this.editor.m_options.textColor, this.editor.m_options.backColor);
        final JColorChooser tcc = new JColorChooser(this.editor.m_options.textColor);
        tcc.getSelectionModel().addChangeListener(new ColorChooserChangeListener(this, panel, tcc));
        tcc.setPreviewPanel(panel.getPanel());
        panel.attachListeners(tcc);
        // The cancel listener is null, so cancelling only closes the dialog, and the editor
        // options stay as they were because only the OK listener writes them.
        this.dialog = JColorChooser.createDialog(null, "Choose Text and Background Colors", true, tcc, new ColorDialogOkListener(this, panel), null);
        // Walk the dialog's component tree to find its reset button
        final Component[] comps = this.dialog.getComponents();
        for (int i = 0; i < comps.length; ++i) {
            final Component[] comps2 = ((JComponent)comps[i]).getComponents();
            for (int j = 0; j < comps2.length; ++j) {
                final Component[] comps3 = ((JComponent)comps2[j]).getComponents();
                for (int k = 0; k < comps3.length; ++k) {
                    final Component[] comps4 = ((JComponent)comps3[k]).getComponents();
                    for (int l = 0; l < comps4.length; ++l) {
                        final JComponent comp = (JComponent)comps4[l];
                        // Only a JButton at index 2 on the fourth nesting level gets the reset
                        // listener, so if the dialog's component structure differs, no reset
                        // listener is attached.
                        if (comp instanceof JButton && l == 2) {
                            final JButton reset = (JButton)comp;
                            reset.addActionListener(new ColorResetListener(this, panel, origText, origBack));
                        }
                    }
                }
            }
        }
        this.dialog.pack();
        // The dialog is modal, so this call blocks until the dialog is closed.
        this.dialog.setVisible(true);
    }
}
