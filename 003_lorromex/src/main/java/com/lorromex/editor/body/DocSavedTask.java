package com.lorromex.editor.body;

/**
 * The saved document's text scrolls back to the top.
 */
class DocSavedTask implements Runnable {
    final DocSaveRunnable owner;

    DocSavedTask(DocSaveRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.body.docView.getTextPane().setCaretPosition(0);
    }
}
