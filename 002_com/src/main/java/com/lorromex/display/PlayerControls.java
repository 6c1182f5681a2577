package com.lorromex.display;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JOptionPane;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.MarkPositions;

/**
 * A recording's player: its picture over the player's control bar (skin "playercontrols") in the
 * given container. The bar drives the playback backend; the cuts of the recording are its marks.
 */
public class PlayerControls {
    final PlayImageContainer image;
    final FrameDisplaySettings settings;
    final PlayerBackend backend;
    final MarkPositions marks;
    final long durationMS;
    final PlayerControlsController controller;

    public PlayerControls(Container container, FrameDisplaySettings settings, long initialMS, long durationMS,
            Dimension size, MarkPositions marks, PlayerBackend backend) {
        this.settings = settings;
        this.backend = backend;
        this.marks = marks;
        this.durationMS = durationMS;
        this.image = new PlayImageContainer();
        // No selection (-1), and the whole recording is recorded so far.
        this.controller = new PlayerControlsController("playercontrols", JOptionPane.getFrameForComponent(container),
                container, null, null, settings, image, initialMS, durationMS, -1L, durationMS, size, null, marks,
                new PlayerBackendControl(this));
        controller.setImageContainer(image);
    }

    public PlayImageContainer getImage() {
        return image;
    }

    public PlayerBackend getBackend() {
        return backend;
    }

    public long getDurationMS() {
        return durationMS;
    }

    /** The frames up to the end: the first frame index whose time is past the duration. */
    public int getFrameCount() {
        int low = 0;
        int high = 1;
        while (high < Integer.MAX_VALUE / 2 && backend.toTimestamp(high) < durationMS) {
            low = high;
            high *= 2;
        }
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (backend.toTimestamp(mid) < durationMS) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /** Plays on from the position. */
    public void play() {
        backend.seekTo(controller.getPositionMs());
    }

    public void pause() {
        backend.stop();
    }

    public void stop() {
        backend.stop();
    }

    public void seekTo(long timeMS) {
        backend.seekFrame(timeMS, false);
    }

    /** Cuts the range out of the recording. */
    public void seekRange(long startMS, long lenMS) {
        backend.setRange(startMS, lenMS);
    }

    public void dispose() {
        controller.dispose();
    }
}
