/*
 * Runnable that, when run, requests keyboard focus for the action panel's title field.
 */
package com.lorromex.editor.gui;

class YouTubeFocusTitleTask implements Runnable {

    private final ActionPanel editor;

    YouTubeFocusTitleTask(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.titleField.requestFocus();
    }

}
