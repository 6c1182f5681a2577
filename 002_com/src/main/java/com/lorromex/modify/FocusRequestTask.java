/*
 * A runnable that moves keyboard focus into the editor's text area when run.
 */
package com.lorromex.modify;

class FocusRequestTask
implements Runnable {
    final TextAndFontEditor editor;

    FocusRequestTask(TextAndFontEditor e) {
        this.editor = e;
    }

    public void run() {
        this.editor.getTextArea().requestFocus();
    }
}
