package com.lorromex.display;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import com.lorromex.ImageDecorator;

/**
 * Puts the position over the player's picture while it is paused: a box at the top left with the
 * time, padded by paddingWidth on each side. The overlay html's text, with BODY replaced by the
 * time, is what the box shows.
 */
class PositionOverlaySetup implements Runnable, ImageDecorator {
    final PlayerControlsController controller;
    final int paddingWidth;
    final String overlayHtml;

    PositionOverlaySetup(PlayerControlsController controller, int paddingWidth, String overlayHtml) {
        this.controller = controller;
        this.paddingWidth = paddingWidth;
        this.overlayHtml = overlayHtml;
    }

    public void run() {
        controller.imageContainer.setDecorator(this);
    }

    public void decorate(BufferedImage image, boolean unchanged) {
        if (image == null || !controller.showOverlay
                || controller.settings.getState() != ScreencastFrameDisplay.State.pause) {
            return;
        }
        String text = overlayHtml.replace("BODY", controller.formatTime(controller.positionMs, true))
                .replaceAll("<[^>]*>", "");
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics metrics = g.getFontMetrics();
        int width = metrics.stringWidth(text) + 2 * paddingWidth;
        int height = metrics.getHeight() + 2 * paddingWidth;
        g.setColor(new Color(0, 0, 0, 160));
        g.fillRoundRect(0, 0, width, height, 8, 8);
        g.setColor(Color.WHITE);
        g.drawString(text, paddingWidth, paddingWidth + metrics.getAscent());
        g.dispose();
        controller.overlayShown = true;
    }
}
