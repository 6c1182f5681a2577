/*
 * Takes over macOS quit requests: the system quit is cancelled and a QuitTask is queued so the
 * app's own close path runs.
 */
package com.lorromex.editor;

import com.apple.eawt.AppEvent;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import java.awt.EventQueue;

final class QuitRequestHandler implements QuitHandler {

    @Override
    public void handleQuitRequestWith(AppEvent.QuitEvent qe, QuitResponse qr) {
        // Cancelling first tells the platform not to quit; closing is left to
        // CloseManager.requestClose.
        qr.cancelQuit();
        EventQueue.invokeLater(new QuitTask(this));
    }
}
