/*
 * Refreshes the profile image button with the panel's current user profile info, reaching the
 * panel through its owning deferred runnable.
 */
package com.lorromex.tray.components;

class TrayHeaderProfileEditRunnable implements Runnable {

    final TrayHeaderDeferredMenuRunnable owner;

    TrayHeaderProfileEditRunnable (final TrayHeaderDeferredMenuRunnable constructedOwner) {
        owner = constructedOwner;
    }

    @Override
    public void run() {
        owner.panel.profileImageEditButton.setParams(owner.panel.getUserProfileInfo());
    }
}
