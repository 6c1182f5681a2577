/*
 * Shows a download percentage in the shared progress panel, capped at 100, or a configured error
 * text (default Error!) for negative values. It refreshes only when the panel exists and the
 * stored percent differs.
 */
package com.lorromex.editor;

final class DownloadProgressUpdateTask implements Runnable {
    final int percent;

    DownloadProgressUpdateTask(int percent) {
        this.percent = percent;
    }

    @Override
    public void run() {
        String text = String.valueOf(Math.min(this.percent, 100)) + "%";
        if(this.percent < 0) {
            text = StockRequester.displayProperties.getTextOr(StockRequester.propertySection + ".download.progress", "error", "Error!");
        }

        if(StockRequester.stockPanel != null && StockRequester.downloadPercent != this.percent) {
            StockRequester.downloadPercent = this.percent;
            StockRequester.stockPanel.getReplacements().put("PROGRESS", text);
            StockRequester.stockPanel.refresh();
        }

    }
}
