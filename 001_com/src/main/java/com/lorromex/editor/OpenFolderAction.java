/*
 * Notification action that shows the shot's editor path in the platform file manager. The holder
 * must contain a LocalShotInfo by the time this runs.
 */
package com.lorromex.editor;

import com.lorromex.common.PlatformUtils;
import com.lorromex.tray.information.LocalShotInfo;

class OpenFolderAction implements Runnable {

    final ShotTakenSpec owner;

    OpenFolderAction(ShotTakenSpec owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PlatformUtils.revealInFileManager(((LocalShotInfo) owner.notifiedLocalShotHolder.get()).getEditorPath().toFile());
    }
}
