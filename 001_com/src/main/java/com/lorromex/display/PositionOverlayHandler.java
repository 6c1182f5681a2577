/*
 * State listener for a menu item that keeps the voice menu and the hold window in step with the
 * item's show, hide and update events.
 */
package com.lorromex.display;

class PositionOverlayHandler implements ItemStateListener {
    final String menuName;
    final ModControlsV2 owner;

    PositionOverlayHandler(final ModControlsV2 owner, final String menuName) {
        this.owner = owner;
        this.menuName = menuName;
    }

    @Override
    public void onShow() {
        // Nothing happens on show while the record button is disabled.
        if (this.owner.recordButton.getDisabled()) {
            return;
        }
        // In add-audio mode, the voice menu is cleared and the hold window hidden; otherwise only
        // the open submenu is closed.
        if (!this.owner.isNotAddAudioMode()) {
            this.owner.clearVoiceMenu();
            this.owner.hideHoldWindow();
        }
        else {
            this.owner.voiceMenu.closeSubmenu();
        }
    }

    @Override
    public void onHide() {
        // Only the ShowPosition item reacts to hide and update. On hide, a PositionOverlayTimer is
        // stored in positionTask.
        if (this.menuName.equals("ShowPosition")) {
            this.owner.positionTask = new PositionOverlayTimer(this);
        }
    }

    @Override
    public void onUpdate() {
        if (this.menuName.equals("ShowPosition")) {
            this.owner.showHoldWindow();
        }
    }
}
