package com.lorromex.editor;

/**
 * The app's "appIsAlive" server: each request shows that the tray is alive, and the command that
 * the tray's buttons and hot keys send after the server's name (as in "appIsAlive/recorder") is
 * run as the app runs a command-line argument.
 */
class AppAliveCallback extends LastActivityListener {

    AppAliveCallback(StartAppMain main) {
        super(main);
    }

    @Override
    public void onResult(Object request) {
        super.onResult(request);
        String[] nameAndCommand = ((String) request).split("/", 2);
        if (nameAndCommand.length > 1) {
            main.handleArgs(new String[] { nameAndCommand[1] });
        }
    }
}
