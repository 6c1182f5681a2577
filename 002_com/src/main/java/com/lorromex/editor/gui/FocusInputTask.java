/*
 * Runnable that, when run, requests keyboard focus for the action panel's upload button.
 */
package com.lorromex.editor.gui;

class FocusInputTask implements Runnable {

    private final ActionPanel editor;

    FocusInputTask(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.uploadButton.requestFocus();
    }

}
