/*
 * Listens on the dialog footer and, on hierarchy changes, makes the footer's default button the
 * root pane default, maps menu-key shortcuts to dismiss buttons, and wraps the window's focus
 * policy with DefaultButtonFocusPolicy.
 */
package com.lorromex.display;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Installs keyboard shortcuts and an advanced focus traversal policy
 * that adds required focus behavior around the dialog footer.
 */
class FooterHierarchyListener implements HierarchyListener {
    final DialogFooter footer;

    FooterHierarchyListener(DialogFooter parent) {
        footer = parent;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // Runs on every hierarchy change; the window's policy is wrapped only once.
        bindShortcuts();
        wrapFocusPolicy();
    }

    /* Begin Private Implementation Details */

    private void bindShortcuts() {
        JRootPane rootPane = SwingUtilities.getRootPane(footer);
        if(rootPane == null) return;
        // The default button is set on each call, so it follows the footer into a new root pane. A
        // null defaultButton clears it.
        rootPane.setDefaultButton(footer.defaultButton);
        for(int ii = 0; ii < footer.dismissControls.length; ii += 1) {
            if(!(footer.dismissControls[ii] instanceof JButton))
            {
                continue;
            }
            // Only JButton dismiss controls with a Character in the Dialog.meta.shortcut client
            // property get a binding. That character is combined with the platform menu-shortcut
            // modifier, for example Command on Mac and Ctrl elsewhere.
            Character shortcut = (Character) footer.dismissControls[ii].getClientProperty("Dialog.meta.shortcut");
            if(shortcut == null)
            {
                continue;
            }
            KeyStroke ks = KeyStroke.getKeyStroke(shortcut.charValue(),
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
            rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, ks);
            rootPane.getActionMap().put(ks, new DialogFooter.ClickAction((JButton) footer.dismissControls[ii]));
        }
    }

    private void wrapFocusPolicy() {
        Window w = SwingUtilities.getWindowAncestor(footer);
        if(w == null) return;
        // The existing policy becomes the delegate, so traversal order stays the same apart from
        // the default component.
        if(w.getFocusTraversalPolicy() instanceof DefaultButtonFocusPolicy) return;
        w.setFocusTraversalPolicy(new DefaultButtonFocusPolicy(this, w.getFocusTraversalPolicy()));
    }
}
