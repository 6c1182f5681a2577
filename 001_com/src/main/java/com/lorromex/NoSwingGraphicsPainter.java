package com.lorromex;

import java.awt.Graphics;

/** Paints over the player's image each time the image is drawn into the off-screen buffer. */
public interface NoSwingGraphicsPainter {
	void paint(Graphics g);
}
