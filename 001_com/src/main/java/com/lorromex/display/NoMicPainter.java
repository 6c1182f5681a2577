/*
 * Decorator that acts only while no mic is configured (name null or "NONE"). It paints the target
 * item over the decorated one after copying pressed, hovered and selected state from sizeSource
 * and clearing the target's text. With a mic set, it paints nothing.
 */
package com.lorromex.display;

import java.awt.Graphics;

class NoMicPainter implements ItemDecorator {
    final ToolItem target;
    final ToolItem sizeSource;
    final ScreencastPlayer owner;

    NoMicPainter(final ScreencastPlayer owner, final ToolItem target, final ToolItem sizeSource) {
        this.owner = owner;
        this.target = target;
        this.sizeSource = sizeSource;
    }

    @Override
    public void decorate(final ToolItem controlItem, final Graphics graphics) {
        if (this.owner.configService.getMicName() == null || this.owner.configService.getMicName().equals("NONE")) {
            this.target.setPressed(this.sizeSource.getPressed());
            this.target.setHovered(this.sizeSource.getHovered());
            this.target.setSelected(this.sizeSource.getSelected());
            this.target.setText(new String[0]);
            this.target.paint(graphics);
        }
    }
}
