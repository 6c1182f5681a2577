/*
 * Queued by HideAction; refreshes the editor's controls after the overlay was hidden.
 */
package com.lorromex.edit.tools;

class HideLater implements Runnable {
    final HideAction action;
    
    HideLater(HideAction action) {
        this.action = action;
    }
    
    @Override
    public void run() {
        action.owner.editor.updateControls();
    }
}
