/*
 * Queued by HideOpacityAction; refreshes the editor's controls after the overlay was hidden.
 */
package com.lorromex.edit.tools;

class HideOpacityLater implements Runnable {
    final HideOpacityAction action;
    
    HideOpacityLater(HideOpacityAction action) {
        this.action = action;
    }
    
    @Override
    public void run() {
        action.owner.editor.updateControls();
    }
}
