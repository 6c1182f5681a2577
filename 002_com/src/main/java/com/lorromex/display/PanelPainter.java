/*
 * Paints a button's background from one of three nine-patch borders, stretched horizontally over
 * the item's whole size.
 */
package com.lorromex.display;

import java.awt.Graphics;

class PanelPainter implements ItemPainter {
    final ScreencastDisplay owner;
    final NinePatchBorder activeBackground;
    final NinePatchBorder pausedBackground;
    final NinePatchBorder idleBackground;

    PanelPainter(final ScreencastDisplay owner, final NinePatchBorder activeBackground, final NinePatchBorder pausedBackground, final NinePatchBorder idleBackground) {
        this.owner = owner;
        this.activeBackground = activeBackground;
        this.pausedBackground = pausedBackground;
        this.idleBackground = idleBackground;
    }

    public void paint(final ButtonItem item, final Graphics graphics) {
        // While the capture frame has a click handler nothing is painted; otherwise pressed wins
        // over hovered, and the idle border is used when neither holds.
        if (!this.owner.captureFrame.hasClickHandler()) {
            if (item.isPressed()) {
                this.activeBackground.paintHorizontal(graphics, 0, 0, item.getSize().width, item.getSize().height);
            } else if (item.isHovered()) {
                this.pausedBackground.paintHorizontal(graphics, 0, 0, item.getSize().width, item.getSize().height);
            } else {
                this.idleBackground.paintHorizontal(graphics, 0, 0, item.getSize().width, item.getSize().height);
            }
        }
    }
}
