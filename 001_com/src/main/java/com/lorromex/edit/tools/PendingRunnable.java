package com.lorromex.edit.tools;

class PendingRunnable implements Runnable {
    final ReplaceStarter owner;

    PendingRunnable(ReplaceStarter owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        // A null replaceTypes cancels the edit. Any set, even an empty one, initialises the tool.
        if (owner.tool.replaceTypes != null) {
            owner.tool.init(owner.view, owner.span);
        } else {
            owner.tool.editController.cancelEdit();
        }
    }
}
