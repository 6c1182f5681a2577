/*
 * Hands a loaded image to the owning tool: the generic result is cast to BufferedImage, the wait
 * state is cleared, the image is stored on the owner reached through the stock callback, and then
 * the follow-up runs.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;
import com.lorromex.common.ResultCallback;

import java.awt.image.BufferedImage;

class ImageCallback implements ResultCallback {
    final StockCallback stockCallback;
    final Runnable callback;

    ImageCallback(StockCallback stockCallback, Runnable callback) {
        this.stockCallback = stockCallback;
        this.callback = callback;
    }

    public void onImage(final BufferedImage image) {
        AppContext.clearWaitState();
        stockCallback.owner.image = image;

        // Runs only after the image is stored, so the follow-up already sees the new owner image.
        callback.run();
    }

    @Override
    public void onResult(Object result) {
        onImage((BufferedImage) result);
    }
}
