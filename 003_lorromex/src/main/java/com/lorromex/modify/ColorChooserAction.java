/*
 * Opens a modal dialog for picking a text colour and a background colour together, with
 * TextColorPanel serving as the live preview. Confirming goes through ColorConfirmAction, which
 * writes both colours into the editor's options. The colours held before opening are also handed
 * to the button hooked below, so that button can work with them.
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

class ColorChooserAction implements ActionListener {
    
    final TextAndFontEditor editor;
    JDialog colorDialog;

    ColorChooserAction(TextAndFontEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        // Captured before the dialog opens, so these stay the pre-edit colours even after the
        // picker changes the options.
        Color textColor = this.editor.m_options.textColor;
        Color backColor = this.editor.m_options.backColor;
        final TextColorPanel picker = new TextColorPanel(editor.m_options.textColor, editor.m_options.backColor);
        final JColorChooser chooser = new JColorChooser(editor.m_options.textColor);
        // Selection changes are routed to ColorSelectionListener along with the picker, which
        // keeps the preview in step with the chooser.
        chooser.getSelectionModel().addChangeListener(new ColorSelectionListener(this, picker, chooser));
        chooser.setPreviewPanel(picker.getPanel());
        picker.attachListeners(chooser);
        // The dialog is modal. OK is wired to ColorConfirmAction, and no cancel listener is
        // passed.
        colorDialog = JColorChooser.createDialog(null, "Choose Text and Background Colors", true, chooser, new ColorConfirmAction(this, picker), null);
        // Walk the dialog's nested panels to hook the button at index 2 with the original colors
        Component[] mainComps = colorDialog.getComponents();
        // Each level is cast to JComponent, so the walk depends on every child down to the fifth
        // level being a JComponent.
        for(int i = 0;i < mainComps.length;i++) {
            Component[] next1 = ((JComponent)mainComps[i]).getComponents();
            for(int i1 = 0;i1 < next1.length;i1++) {
                Component[] next2 = ((JComponent)next1[i1]).getComponents();
                for(int i2 = 0;i2 < next2.length;i2++) {
                    Component[] next3 = ((JComponent)next2[i2]).getComponents();
                    for(int i3 = 0;i3 < next3.length;i3++) {
                        Component[] next4 = ((JComponent)next3[i3]).getComponents();
                        for(int i4 = 0;i4 < next4.length;i4++) {
                            JComponent component = (JComponent)next4[i4];
                            // Only a JButton at index 2 in the deepest container gets the
                            // listener; any other component, button or not, is passed over.
                            if(!(component instanceof JButton) || i4 != 2)
                                continue;
                            JButton button = (JButton)component;
                            button.addActionListener(new ColorPairListener(this, picker, textColor, backColor));
                        }
                    }
                }
            }
        }
        colorDialog.pack();
        // Because the dialog is modal, this call blocks until the dialog is closed.
        colorDialog.setVisible(true);
    }
}
