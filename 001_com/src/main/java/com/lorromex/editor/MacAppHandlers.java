/*
 * Registers the open-files and quit handlers with the macOS application object, once per process.
 */
package com.lorromex.editor;

import com.apple.eawt.Application;

public class MacAppHandlers {

    private static boolean registered = false;

    public static boolean registerMacHandlers(StartAppMain main) {
        // A static flag makes later calls return false without registering again; only the first
        // call returns true.
        if (registered) {
            return false;
        }

        Application.getApplication().setOpenFileHandler(new OpenFilesListener(main));
        Application.getApplication().setQuitHandler(new QuitRequestHandler());
        registered = true;
        return true;
    }
}
