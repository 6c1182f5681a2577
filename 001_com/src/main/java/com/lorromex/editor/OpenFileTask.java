/*
 * Runnable that passes one file's path to StartAppMain.handleArgs as a single-element argument
 * array.
 */
package com.lorromex.editor;

import java.io.File;

class OpenFileTask implements Runnable {

    final OpenFilesListener handler;
    final File file;

    OpenFileTask(OpenFilesListener handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    @Override
    public void run() {
        handler.main.handleArgs(new String[]{file.getPath()});
    }
}
