package com.lorromex.display;

import com.lorromex.NoOpMouseListener;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Hears mouse presses anywhere on the screen (through Native) and hides the floating window when
 * one falls outside it (the skin's "transition.visible.disposeOnClickOutside").
 */
class NativeMouseHandler extends NoOpMouseListener {
    final FloatingWindow window;

    NativeMouseHandler(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void onButtonDown(final Point location, Button button) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!window.isShowing()) {
                    return;
                }
                Rectangle bounds = new Rectangle(window.getLocationOnScreen(), window.getSize());
                if (!bounds.contains(location)) {
                    window.setVisible(false);
                }
            }
        });
    }
}
