package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Repaints only the level bar's area, and only when the scaled level changes.
 */
class RepaintTask implements Runnable {

    final int level;

    final LevelOverlay owner;

    RepaintTask(LevelOverlay owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    public void run() {
        // recalculate the level and repaint just the level bar of the control panel
        Point location = owner.source.getItemLocation(owner.config);
        if (location == null) {
            return;  //item not shown
        }

        int previous = owner.currentLevel;

        // scale the level to a percentage
        owner.currentLevel = level * 2 * 100 / 128;

        if (previous == owner.currentLevel) {
            return;  //same level
        }

        if (owner.source.controlsPanel != null) {
            Dimension size = owner.config.getSize();
            owner.source.controlsPanel.clearBuffer();
            owner.source.controlsPanel.repaint(location.x, location.y, size.width, size.height);
        }
    }
}
