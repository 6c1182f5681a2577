package com.lorromex.editor.body;

import java.awt.EventQueue;

/**
 * A tool message for the edit screen: action results go to ActionResultHandler, a removed
 * newest edit to RemoveFirstTask, anything else refreshes the screen.
 */
class ToolActionEvent implements Runnable {
    final EditBody body;
    final String action;
    final String[] args;
    /** The event that handles the message; this one. */
    final ToolActionEvent handler = this;
    final ToolActionEvent owner = this;
    /** Adds the entry of an edit just made to the history. */
    final HistoryFilterCallback sections;

    ToolActionEvent(EditBody body, String action, String... args) {
        this.body = body;
        this.action = action;
        this.args = args;
        this.sections = body.historyCallback;
    }

    static class BodyRefresh implements Runnable {
        final EditBody body;

        BodyRefresh(EditBody body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.refresh();
        }
    }

    @Override
    public void run() {
        if (action.startsWith("doAction") && args.length > 0) {
            EventQueue.invokeLater(new ActionResultHandler(this));
        } else if (action.equals("doDeleteLastMod")) {
            EventQueue.invokeLater(new RemoveFirstTask(this));
        } else {
            EventQueue.invokeLater(new BodyRefresh(body));
        }
    }
}
