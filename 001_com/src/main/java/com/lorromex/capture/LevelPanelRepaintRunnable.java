/*
 * Paints the level panel at once through its own Graphics, and does nothing when none is
 * available.
 */
package com.lorromex.capture;

import java.awt.Graphics;

class LevelPanelRepaintRunnable implements Runnable {
    final MicAudioCallback owner;

    LevelPanelRepaintRunnable(MicAudioCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Graphics g = owner.setup.levelPanel.getGraphics();
        if (g != null) {
            try {
                owner.setup.levelPanel.paint(g);
            } finally {
                // A Graphics obtained from getGraphics must be disposed by the caller, even when
                // paint throws.
                g.dispose();
            }
        }
    }
}
