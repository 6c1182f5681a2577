/*
 * Answers commands that arrive from the browser through the command server, and decides whether
 * this running instance stays up or exits so a new one can start. Requests starting with "e=" are
 * accepted and ignored. Requests containing "wr=" are refused. When the editor frame is showing,
 * the handling thread blocks until the user answers a confirmation dialog, whose listener writes
 * the outcome into a shared list. Otherwise the display state decides between staying up for the
 * recorder and exiting. In the dialog and fallback branches, an error result goes with a call to
 * exitForRelaunch.
 */
package com.lorromex.editor;

import com.lorromex.common.CommandServer;
import com.lorromex.common.Logger3;
import com.lorromex.login.LoginLauncher;

import java.util.ArrayList;
import java.util.List;

class BrowserCommandHandler implements CommandServer.CommandHandler {

    final StartAppMain main;

    BrowserCommandHandler(StartAppMain main) {
        this.main = main;
    }

    @Override
    public CommandServer.CommandHandler.Result handle(String request) {
        Logger3.info("==== StartAppMainBrowserListener - Received request from browser: " + request);

        // The "e=" check runs before the "wr=" check, so a request matching both is answered ok.
        if (request.startsWith("e=")) {
            Logger3.info("Ignoring old session update request from the browser.");
            return CommandServer.CommandHandler.Result.ok;
        }

        if (request.contains("wr=")) {
            Logger3.info("Ignoring monitor request since it should be handled by listener in AppMain");
            return CommandServer.CommandHandler.Result.error;
        }

        final EditorDisplayProperties displayProperties = LoginLauncher.getDisplayProperties();
        if ((null != EditorFrameManager.getFrame()) && EditorFrameManager.getFrame().isVisible()) {
            // If the editor frame is visible and now we're being asked
            // to exit, give a chance to the user to cancel the exit

            final List results = new ArrayList();
            // The list is preset with error, so if the wait ends without the listener having
            // written a choice (for example on interrupt), the handler goes on as if the exit was
            // confirmed.
            results.add(CommandServer.CommandHandler.Result.error);
            // The message and the two button labels come from display properties.
            // ConfirmResultListener locks the same list, replaces its single entry and calls
            // notifyAll to release the wait below.
            Alerts.showChoice(
                    displayProperties.getText("editor.closeforbrowser.confirm", "msg"),
                    displayProperties.getText("editor.closeforbrowser.confirm", "ok"),
                    displayProperties.getText("editor.closeforbrowser.confirm", "cancel"),
                    new ConfirmResultListener(this, results));
            synchronized (results) {
                try {
                    // wait releases the lock on results, which lets the listener enter its
                    // synchronized block and publish the choice.
                    results.wait();
                } catch (InterruptedException exception) {
                    // Ignore
                }
            }

            final CommandServer.CommandHandler.Result result = (CommandServer.CommandHandler.Result) results.get(0);
            // error here means the listener received true, or no answer arrived, and the instance
            // exits; ok keeps it running.
            if (result == CommandServer.CommandHandler.Result.error) {
                main.exitForRelaunch();
            }
            return result;
        } else if (displayProperties.getState() == EditorDisplayProperties.State.recorder) {
            // Leave the recorder running.

            Logger3.info("StartAppMainBrowserListener - Recorder is open so ignoring request from browser.");
            return CommandServer.CommandHandler.Result.ok;
        } else {
            // Otherwise exit the application.

            Logger3.info("StartAppMainBrowserListener - Editor frame isn't showing so just exiting and not in recorder state so exiting.");
            main.exitForRelaunch();
            // No dialog is shown on this path; the instance exits straight away and reports error.
            return CommandServer.CommandHandler.Result.error;
        }
    }
}
