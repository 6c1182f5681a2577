/*
 * Notification action that opens the editor on the shot it reads from the shared holder when it
 * runs, not when it is built.
 */
package com.lorromex.editor;

import com.lorromex.tray.information.LocalShotInfo;

class OpenEditorAction implements Runnable {

    final ShotTakenSpec owner;

    OpenEditorAction(ShotTakenSpec owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Editor.handleScreenshotRequest((LocalShotInfo) owner.notifiedLocalShotHolder.get());
    }
}
