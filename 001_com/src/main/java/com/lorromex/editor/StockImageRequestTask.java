/*
 * Wraps an image and title in a new StockImageCallback and runs it immediately on the current
 * thread.
 */
package com.lorromex.editor;

import java.awt.image.BufferedImage;

final class StockImageRequestTask implements Runnable {
    final BufferedImage image;
    final String title;

    StockImageRequestTask(BufferedImage image, String title) {
        this.image = image;
        this.title = title;
    }

    @Override
    public void run() {
        new StockImageCallback(this.image, this.title).run();
    }
}
