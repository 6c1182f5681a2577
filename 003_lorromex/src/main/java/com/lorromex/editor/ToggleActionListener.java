/*
 * Runs the onSelected action of the AccountChooser behind its OAuthAccountBinder on each action
 * event; that action must be set first.
 */
package com.lorromex.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {

    final OAuthAccountBinder owner;
    ToggleActionListener(OAuthAccountBinder owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.owner.onSelected.run();
    }

}
