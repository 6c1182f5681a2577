package com.lorromex.editor;

import com.lorromex.common.Logger;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;

/**
 * After the chooser's pane shows the accounts as an HTML select box, finds that box among the
 * pane's components and binds it: the chooser reads the selected account from it, and choosing
 * an account runs the chooser's onSelected action.
 */
class OAuthAccountBinder implements Runnable {
    final AccountChooser owner;

    OAuthAccountBinder(AccountChooser owner) {
        this.owner = owner;
    }

    public void run() {
        JComboBox box = findComboBox(owner.pane);
        if (box == null) {
            Logger.warn("No account select box found in the chooser pane.");
            return;
        }
        owner.accountBox = box;
        if (owner.onSelected != null) {
            box.addActionListener(new ToggleActionListener(this));
        }
    }

    private static JComboBox findComboBox(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JComboBox) {
                return (JComboBox) c;
            }
            if (c instanceof Container) {
                JComboBox box = findComboBox((Container) c);
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
