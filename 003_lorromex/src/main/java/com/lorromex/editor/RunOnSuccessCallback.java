package com.lorromex.editor;

/**
 * Runs the given work when the user confirms; declining does nothing.
 */
class RunOnSuccessCallback implements VisibilityListener {
    final Runnable onConfirm;

    RunOnSuccessCallback(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void onVisibilityChanged(boolean confirmed) {
        if (confirmed) {
            onConfirm.run();
        }
    }
}
