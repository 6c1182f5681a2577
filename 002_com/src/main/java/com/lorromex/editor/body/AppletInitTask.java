package com.lorromex.editor.body;

/**
 * The saved document shows: its text scrolls back to the top.
 */
class AppletInitTask implements Runnable {
    final DocSaveTask owner;

    AppletInitTask(DocSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.body.view.getTextPane().setCaretPosition(0);
    }
}
