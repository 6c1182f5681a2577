package com.lorromex.display;

import java.awt.Graphics;

/**
 * Draws the layer's centre image and turns off tips while no webcam is selected.
 */
class ImagePaintHandler implements ItemDecorator {

	final ControlFrame controlFrame;
	final DisplayLayer layer;

	ImagePaintHandler(ControlFrame controlFrame, DisplayLayer displaylayer)
    {
        super();
        this.controlFrame = controlFrame;
        layer = displaylayer;
	}

	 @Override
	 public void decorate(ToolItem controlitem, Graphics g)
    {
        // A webCamIndex of -1 means no webcam is selected.
        if(controlFrame.webCamIndex == -1)
        {
            controlitem.setSuppressTips(true);
            g.drawImage(layer.getCenter(), 0, 0, null);
        } else
        {
            controlitem.setSuppressTips(false);
        }
    }
}
