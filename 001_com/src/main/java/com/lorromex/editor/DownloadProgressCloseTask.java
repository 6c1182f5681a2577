/*
 * Runs when the download progress panel closes. It interrupts the download if it is still running
 * below 100 percent, then clears the shared panel and resets progress to zero.
 */
package com.lorromex.editor;

class DownloadProgressCloseTask implements Runnable {
    final DownloadProgressDialogTask parent;

    DownloadProgressCloseTask(DownloadProgressDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if(StockRequester.downloadThread.isAlive() && StockRequester.downloadPercent < 100) {
            StockRequester.downloadThread.interrupt();
        }

        StockRequester.stockPanel = null;
        StockRequester.downloadPercent = 0;
    }
}
