package com.lorromex.editor.body;

/**
 * The showSelectedStyle command: the active overlay is focused and its styles shown.
 */
class SelectedStyleShowListener implements Runnable {
    final Edit2ShotBody body;

    SelectedStyleShowListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.setFocusedOverlay(body.getActiveOverlay());
        body.refreshOverlayView();
    }
}
