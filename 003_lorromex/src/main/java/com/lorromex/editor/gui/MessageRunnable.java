package com.lorromex.editor.gui;

/** Repeats a folder link action once what it waited for (the Google jars) is there. */
class MessageRunnable implements Runnable {
    final FolderActionHandler owner;
    final String action;

    MessageRunnable(FolderActionHandler owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    public void run() {
        owner.onMessage(action);
    }
}
