/*
 * Cancels a pending stock request only while no progress panel is showing: it clears the alerts
 * and stops the given timer.
 */
package com.lorromex.editor;

import javax.swing.Timer;

final class CancelStockRequestTask implements Runnable {
    final Timer timer;

    CancelStockRequestTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        if(StockRequester.stockPanel != null) {
            return;
        }

        StockRequester.log.info((Object) "User cancelled.");
        StockRequester.clearAlerts();
        this.timer.stop();
    }
}
