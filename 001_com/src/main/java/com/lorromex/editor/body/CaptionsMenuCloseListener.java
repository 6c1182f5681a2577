package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

/**
 * The captions menu closed: the position bar shows again and a press right after the close does
 * not reopen the menu.
 */
class CaptionsMenuCloseListener implements MenuControlListener {
    final CaptionsMenuRunnable owner;

    CaptionsMenuCloseListener(CaptionsMenuRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onControl(MenuControl c) {
        owner.body.captionsOpen = false;
        owner.body.captionsMenuControl = null;
        owner.lastOpenTime = System.currentTimeMillis();
        Edit2Body.setPositionBarVisible(owner.body, true);
        if (owner.onClose != null)
            MenuControl.removeShowAction(owner.onClose);
    }
}
