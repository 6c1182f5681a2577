/*
 * Applies a requested visibility state to the body on the event thread, and does nothing once the
 * body is closing.
 */
package com.lorromex.editor.body;

class BodyVisibilityRunnable implements Runnable {
    final Edit2PreviewBody owner;
    final boolean enabled;

    BodyVisibilityRunnable(Edit2PreviewBody owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (owner.closing) {
            return;
        }
        // With a pro menu, a publish menu or backup active, a false request hides the floating
        // window.
        if ((owner.proMenu != null || owner.publishMenu != null || owner.backupEnabled) && !enabled) {
            owner.floatingWindow.setVisible(false);
        }
        if (!owner.autoPlayEnabled) {
            owner.playTimer2.restart();
        }
        // The busy timer restarts only when the stored flag actually changes, so repeated requests
        // with the same value do not restart it.
        if (owner.autoPlayEnabled != enabled) {
            owner.autoPlayEnabled = enabled;
            owner.busyTimer.restart();
        }
    }
}
