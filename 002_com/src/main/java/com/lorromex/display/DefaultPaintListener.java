package com.lorromex.display;

import java.awt.Graphics;

/**
 * While no mic is chosen, paints the item's no-audio look over it, with the item's pressed,
 * hovered and selected state and no text.
 */
class DefaultPaintListener implements ItemPainter {
    final ScreencastDisplay owner;
    final ButtonItem noAudio;
    final ButtonItem source;

    DefaultPaintListener(ScreencastDisplay owner, ButtonItem noAudio, ButtonItem source) {
        this.owner = owner;
        this.noAudio = noAudio;
        this.source = source;
    }

    public void paint(ButtonItem item, Graphics g) {
        String mic = owner.prefs.getMicName();
        if (mic == null || mic.equals("NONE")) {
            noAudio.setPressed(source.isPressed());
            noAudio.setHovered(source.isHovered());
            noAudio.setSelected(source.isSelected());
            noAudio.layoutText(new String[0]);
            noAudio.paint(g);
        }
    }
}
