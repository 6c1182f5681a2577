/*
 * Runnable queued for the add-account menu entry; it shows the form panel of the menu listener's
 * owner.
 */
package com.lorromex.editor.body;

class AddAccountRunnable implements Runnable {
    final PublishMenuListener parent;

    AddAccountRunnable(PublishMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.showFormPanel(true);
    }
}
