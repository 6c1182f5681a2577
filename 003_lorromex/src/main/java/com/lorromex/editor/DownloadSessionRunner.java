/*
 * Fetches a desktop session and launches the tray application with it; a missing session shows a
 * message, an exception posts InstallErrorTask, and success posts InstallCompletionTask to the
 * event thread.
 */
package com.lorromex.editor;

import com.lorromex.TrayLauncher;
import com.lorromex.common.Logger;
import com.lorromex.common.SystemInfo;

import java.awt.EventQueue;

class DownloadSessionRunner implements Runnable {
    public void run() {
        try {
            String session = EditorManager.checkDesktopSession();
            // With no session, the busy indicator is hidden and a message is shown, and neither
            // the completion task nor the error task is posted.
            if (session == null) {
                Logger.warn("Failed to get download session.");
                DialogHost.hideBusy();
                DialogHost.showMessage(EditorManager.resources.getRequiredString("editor.install", "error.nosession.html"));
                return;
            }
            String email = SomSession.getEmail();
            // A session that SystemInfo recognises as a desktop session is launched with an empty
            // email.
            if (new SystemInfo().isDesktopSession(session)) {
                email = "";
            }
            // The session gets "1" appended, the flag form CommandRequestHandler parses, where a
            // last character other than "0" means up.
            TrayLauncher.launch(EditorManager.resources.getFormattedText("editor.install", "version", "1.5"), session + "1", email);
        } catch (Exception e) {
            Logger.error(e);
            EventQueue.invokeLater(new InstallErrorTask(this));
            return;
        }
        EventQueue.invokeLater(new InstallCompletionTask(this));
    }
}
