/*
 * Passes the chosen command to the owner's callback, then seeks the body to its position shifted
 * by the last selection, index selectionCount() - 1, with false as seekTo's second argument.
 */
package com.lorromex.editor.body;

class LastPointSelectTask implements Runnable {
    final String command;
    final MenuBarToolListener owner;

    LastPointSelectTask(MenuBarToolListener owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void run() {
        this.owner.listener.onResult(this.command);
        long target = this.owner.body.modSelections.applyShift(this.owner.body.position, this.owner.body.modSelections.selectionCount() - 1);
        this.owner.body.seekTo(target, false);
    }
}
