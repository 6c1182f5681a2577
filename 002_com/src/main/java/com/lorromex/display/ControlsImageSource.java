package com.lorromex.display;

import java.awt.image.BufferedImage;

/**
 * Gives the player controls' panel the picture of the control bar.
 */
class ControlsImageSource extends ImageItemService {
    final PlayerControlsController controller;

    ControlsImageSource(PlayerControlsController controller) {
        this.controller = controller;
    }

    @Override
    public BufferedImage getImage() {
        return controller.renderImage();
    }

    @Override
    public ButtonItem findControlAt(java.awt.Point point) {
        return controller.itemAt(point);
    }

    @Override
    public java.awt.Point getControlScreenLocation(ButtonItem item) {
        return controller.getItemLocationOnScreen(item);
    }

    /** The controller lays out its own items as it renders them. */
    @Override
    protected void layoutItems() {
    }
}
