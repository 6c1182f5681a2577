/*
 * Keeps the shot selection view sized to the body panel. On each resize of the panel, it gives the
 * image container the panel's size and puts the original screenshot back in as a frame with time
 * 0. ShotBody adds this listener and removes it again in refresh.
 */
package com.lorromex.editor.body;

import com.lorromex.ImageFrame;
import com.lorromex.PlayImageContainer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ContainerResizeListener extends ComponentAdapter {
	final PlayImageContainer c;
	final JPanel bodyPanel;
	final BufferedImage origImg;
	final ShotBody source;

	ContainerResizeListener(final ShotBody source, final PlayImageContainer c, final JPanel bodyPanel, final BufferedImage origImg) {
		this.source = source;
		this.c = c;
		this.bodyPanel = bodyPanel;
		this.origImg = origImg;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		c.setSize(bodyPanel.getSize());
		c.setFrameWithPosition(new ImageFrame(origImg, 0L));
	}
}
