package com.lorromex.display;

import java.awt.Graphics;

/**
 * While no mic is chosen, paints the item's no-audio look over it, with the item's pressed,
 * hovered and selected state and no text.
 */
class NoAudioPainter implements ItemPainter {
    final PlayerControlsController controller;
    final ButtonItem noAudio;
    final ButtonItem source;

    NoAudioPainter(PlayerControlsController controller, ButtonItem noAudio, ButtonItem source) {
        this.controller = controller;
        this.noAudio = noAudio;
        this.source = source;
    }

    public void paint(ButtonItem item, Graphics g) {
        String mic = controller.micSetting != null ? controller.micSetting.getMicName() : null;
        if (mic == null || mic.equals("NONE")) {
            noAudio.setPressed(source.isPressed());
            noAudio.setHovered(source.isHovered());
            noAudio.setSelected(source.isSelected());
            noAudio.layoutText(new String[0]);
            noAudio.paint(g);
        }
    }
}
