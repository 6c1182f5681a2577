package com.lorromex.edit.tools;

class PendingRunnable implements Runnable {
    final OverlayAddActivation owner;

    PendingRunnable(OverlayAddActivation owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        // Without a picked picture the edit is cancelled; with one the tool adds its overlay.
        if (owner.owner.image != null) {
            owner.owner.init(owner.controller, owner.span);
        } else {
            owner.owner.editContext.refresh();
        }
    }
}
