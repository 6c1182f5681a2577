package com.lorromex.editor.gui;

/** Puts the text into the title field and, when given, the second value into the description. */
class StatusRunnable implements Runnable {
    final ActionPanelController panel;
    final String text;
    final String detail;

    StatusRunnable(ActionPanelController panel, String text, String detail) {
        this.panel = panel;
        this.text = text;
        this.detail = detail;
    }

    public void run() {
        panel.setTitle(text);
        if (detail != null) {
            panel.setDescription(detail);
        }
    }
}
