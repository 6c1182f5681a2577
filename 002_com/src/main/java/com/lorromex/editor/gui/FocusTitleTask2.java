package com.lorromex.editor.gui;

/**
 * Runnable that moves keyboard focus to the editor's title field.
 */
class FocusTitleTask2 implements Runnable {

    private final ActionPanel editor;

    FocusTitleTask2(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.titleField.requestFocus();
    }

}
