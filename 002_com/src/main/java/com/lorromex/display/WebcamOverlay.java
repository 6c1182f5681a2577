package com.lorromex.display;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The webcam's picture over the lower right corner of the capture area, or on its own in
 * webcam-only mode. Frames from other threads are handed to the event thread one at a time;
 * newer ones are dropped while one waits. While not active no frames are shown.
 */
public class WebcamOverlay extends ImagePanel {
    final DisplayState captureFrame;
    BufferedImage frame;
    boolean webCamOnly;
    boolean active = true;
    int pendingFrames;
    int maxPendingFrames;

    public WebcamOverlay(Frame parent, DisplayState captureFrame, Dimension size) {
        super(parent, cornerOf(captureFrame.getCaptureArea(), size), size);
        this.captureFrame = captureFrame;
    }

    private static Point cornerOf(Rectangle area, Dimension size) {
        return new Point(area.x + area.width - size.width, area.y + area.height - size.height);
    }

    public void setWebCamOnly(boolean webCamOnly) {
        this.webCamOnly = webCamOnly;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void showFrame(BufferedImage image, ScreencastFrameDisplay.State state) {
        if (EventQueue.isDispatchThread()) {
            paintFrame(image, state);
            return;
        }
        if (pendingFrames > maxPendingFrames) {
            return;
        }
        pendingFrames++;
        EventQueue.invokeLater(new FrameUpdateTask(this, image, state));
    }

    public void update(BufferedImage image, ScreencastFrameDisplay.State state) {
        showFrame(image, state);
    }

    void paintFrame(BufferedImage image, ScreencastFrameDisplay.State state) {
        if (!active || image == null) {
            return;
        }
        frame = image;
        paintWindow(getWindow().getGraphics());
    }

    @Override
    public void paintWindow(Graphics g) {
        if (frame != null && g != null) {
            g.drawImage(frame, 0, 0, getWidth2(), getHeight2(), null);
        }
        // A countdown shown over the webcam draws its overlay on top.
        if (overlay != null && g != null) {
            g.drawImage(overlay, 0, 0, getWidth2(), getHeight2(), null);
        }
    }

    public void close() {
        frame = null;
        getWindow().dispose();
    }
}
