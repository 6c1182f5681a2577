/*
 * Hands a received file and title to a new StockVideoCallback and runs it on the current thread.
 */
package com.lorromex.editor;

import java.io.File;

final class StockFileRequestTask implements Runnable {
    final File file;
    final String title;

    StockFileRequestTask(File file, String title) {
        this.file = file;
        this.title = title;
    }

    @Override
    public void run() {
        new StockVideoCallback(this.file, this.title).run();
    }
}
