/*
 * Item decorator that acts only when no audio device is configured (null or "NONE"). It then
 * copies the pressed, hovered and selected state from the source item onto the target item, clears
 * its text and paints it into the given graphics; otherwise it draws nothing.
 */
package com.lorromex.display;

import java.awt.Graphics;

class NoMicPaintHandler implements ItemDecorator {

	final ControlFrame controlFrame;
	final ToolItem item;
	final ToolItem source;

	NoMicPaintHandler(ControlFrame controlFrame, ToolItem item, ToolItem source)
    {
        super();
        this.controlFrame = controlFrame;
        this.item = item;
        this.source = source;
	}

	 @Override
	 public void decorate(ToolItem toolItem, Graphics g)
    {
        if(controlFrame.config.getAudioDevice() == null || controlFrame.config.getAudioDevice().equals("NONE"))
        {
            item.setPressed(source.getPressed());
            item.setHovered(source.getHovered());
            item.setSelected(source.getSelected());
            item.setText(new String[0]);
            item.paint(g);
        }
    }
}
