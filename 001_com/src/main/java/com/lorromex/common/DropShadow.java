package com.lorromex.common;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The soft shadow of a drawing: its silhouette in one color at an opacity, blurred over size
 * pixels. The shadow image is size pixels larger than the drawing on every side, the drawing's
 * place starting at (size, size).
 */
public class DropShadow
{
	private final int size;
	private final float opacity;
	private final Color color;

	public DropShadow(int size, float opacity, Color color)
	{
		this.size = Math.max(0, size);
		this.opacity = opacity;
		this.color = color;
	}

	public BufferedImage createShadowImage(Drawable item)
	{
		BufferedImage image = new BufferedImage(item.getWidth3() + 2 * size, item.getHeight3() + 2 * size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.translate(size, size);
		item.draw(g);
		g.translate(-size, -size);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, opacity));
		g.setColor(color);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		if (size > 0)
			ImageUtils.stackBlurInto(image, image, size);
		return image;
	}
}
