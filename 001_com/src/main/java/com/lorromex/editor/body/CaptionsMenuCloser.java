package com.lorromex.editor.body;

import com.lorromex.captions.CaptionsMenu;

/**
 * Another menu is showing: an unfinished captions menu closes.
 */
class CaptionsMenuCloser implements Runnable {
    final CaptionsMenuRunnable owner;
    final CaptionsMenu menu;

    CaptionsMenuCloser(CaptionsMenuRunnable owner, CaptionsMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (!menu.isDone() && owner.body.captionsMenuControl != null)
            owner.body.captionsMenuControl.hideMenu();
    }
}
