/*
 * Records which footer component fired an action and lets the footer repaint for it. When the
 * footer is set to auto-close, it also runs the shared close-dialog action with the same event.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Dispatches action on buttons to the dialog footer
 */
class FooterActionListener implements ActionListener {
    final DialogFooter footer;
    FooterActionListener(DialogFooter parent) {
        footer = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        footer.lastSelectedComponent = (JComponent) e.getSource();
        footer.maybeRepaint(e);
        if(footer.autoClose) {
            DialogFooter.closeDialogAction.actionPerformed(e);
        }
    }
}
