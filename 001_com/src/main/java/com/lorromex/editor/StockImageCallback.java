/*
 * Delivers a received stock image. If a photo callback is waiting, the alert panel is hidden, the
 * callback gets the image, and it is then cleared with the maximum image size reset to HD.
 * Otherwise, a non-null image shows a received-photo alert.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;

import java.awt.image.BufferedImage;

final class StockImageCallback implements Runnable {
    final BufferedImage image;
    final String title;

    StockImageCallback(BufferedImage image, String title) {
        this.image = image;
        this.title = title;
    }

    @Override
    public void run() {
        if(StockRequester.photoCallback != null) {
            Alerts.hidePanel();
            StockRequester.photoCallback.onResult(this.image);
            StockRequester.photoCallback = null;
            StockRequester.maxImageSize = AppConstants.hdSize;
        } else if(this.image != null) {
            StockRequester.showReceivedAlert(StockRequester.Type.photo, this.title);
        }

    }
}
