/*
 * Empties a section's text area. commitText queues it when the first line equals the placeholder
 * text.
 */
package com.lorromex.editor.gui;

class ClearTextTask implements Runnable {

    final ScriptSectionPanel section;

    ClearTextTask(ScriptSectionPanel section) {
        this.section = section;
    }

    @Override
    public void run() {
        this.section.textArea.setText("");
    }
}
