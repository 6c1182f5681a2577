/*
 * Item decorator that, while no webcam is selected (index -1), suppresses the item's tips and
 * draws the layer's center image at the item origin; with a webcam selected it only re-enables the
 * tips.
 */
package com.lorromex.display;

import java.awt.Graphics;

class ImagePaintHandler implements ItemDecorator {

	final ControlFrame controlFrame;
	final DisplayLayer layer;

	ImagePaintHandler(ControlFrame controlFrame, DisplayLayer displayLayer)
    {
        super();
        this.controlFrame = controlFrame;
        layer = displayLayer;
	}

	 @Override
	 public void decorate(ToolItem toolItem, Graphics g)
    {
        if(controlFrame.webCamIndex == -1)
        {
            toolItem.setSuppressTips(true);
            g.drawImage(layer.getCenter(), 0, 0, null);
        } else
        {
            toolItem.setSuppressTips(false);
        }
    }
}
