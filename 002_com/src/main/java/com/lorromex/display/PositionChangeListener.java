package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.IntPairListener;

/**
 * Shows the frame rate reached during capture next to the one asked for; the first value is
 * capped at the rate asked for.
 */
class PositionChangeListener implements IntPairListener {
    final ScreencastDisplay owner;
    final ButtonItem button;
    final int fps;

    PositionChangeListener(ScreencastDisplay owner, ButtonItem button, int fps) {
        this.owner = owner;
        this.button = button;
        this.fps = fps;
    }

    public void accept(int reached, int asked) {
        EventQueue.invokeLater(() -> {
            button.layoutText(String.valueOf(Math.min(reached, fps)), String.valueOf(asked));
            owner.renderImage();
            owner.window.repaint2();
        });
    }
}
