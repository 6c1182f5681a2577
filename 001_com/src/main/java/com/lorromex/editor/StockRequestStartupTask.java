/*
 * Requests stock content named at launch, converting the type name to a StockRequester.Type. An
 * unknown name or any other failure is logged instead of thrown.
 */
package com.lorromex.editor;

final class StockRequestStartupTask implements Runnable {
    final String contentId;
    final String typeName;

    StockRequestStartupTask(String contentId, String typeName) {
        this.contentId = contentId;
        this.typeName = typeName;
    }

    @Override
    public void run() {
        try {
            StockRequester.requestStock(this.contentId, StockRequester.Type.valueOf(this.typeName), StockRequester.RequestType.launch);
        } catch (Exception e) {
            StockRequester.log.error("Failed to request stock content on startup", e);
        }

    }
}
