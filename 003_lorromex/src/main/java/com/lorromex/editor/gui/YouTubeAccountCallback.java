package com.lorromex.editor.gui;

/** Choosing another YouTube account in the chooser puts it in the user name field. */
class YouTubeAccountCallback implements Runnable {
    final ActionPanelController panel;

    YouTubeAccountCallback(ActionPanelController panel) {
        this.panel = panel;
    }

    public void run() {
        String account = panel.accountChooser.getSelectedEmail();
        if (account != null) {
            panel.usernameField.setText(account);
        }
    }
}
