/*
 * Runnable that shows or hides the owner's side panel, using the visibility captured at
 * construction.
 */
package com.lorromex.editor.body;

class SetVisibleTask implements Runnable {
    final boolean visible;
    final Edit2Body owner;

    SetVisibleTask(Edit2Body edit2Body, boolean visible) {
        this.owner = edit2Body;
        this.visible = visible;
    }

    @Override
    public void run() {
        owner.sidePanel.setVisible(visible);
    }
}
