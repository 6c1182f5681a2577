/*
 * Prepares the host's panel, makes its action button visible, then clicks the button
 * programmatically, which fires the button's action listeners.
 */
package com.lorromex.editor.body;

class ShowButtonTask implements Runnable {

    final ButtonHost owner;

    ShowButtonTask(ButtonHost buttonHost) {

        this.owner = buttonHost;
    }

    public void run() {
        owner.preparePanel();
        owner.getActionButton().setVisible(true);
        owner.getActionButton().doClick();
    }
}
