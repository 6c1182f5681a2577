/*
 * Paints a panel from the DisplayLayer that subclasses return, through an image cached at the
 * panel's size. The image is drawn from the layer only when it is first made or the size changes,
 * so the same size keeps showing the first painting. The transparent option uses an ARGB buffer.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public abstract class PaintedPanel extends JPanel
{
    private Image img;
	private boolean m_useTransparent;
	/**
	 * Constructor for PaintedPanel.
	 */
	protected PaintedPanel()
	{
		super();
	}

	protected PaintedPanel(boolean useTransparent)
	{
		super();
		this.m_useTransparent = useTransparent;
	}

	/*
	 * @see JComponent#paintComponent(Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
	    DisplayLayer d = createPaintSource();
	    // With no layer, nothing is drawn at all, not even a background.
	    if(d == null)
			return;
		if(img == null || img.getWidth(null) != getWidth()
			|| img.getHeight(null) != getHeight())
		{
			// An ARGB BufferedImage keeps the layer's transparent pixels; createImage gives the
			// component's own image type.
			img = (!m_useTransparent) ? createImage(getWidth(), getHeight()) 
				: new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			d.paint(img.getGraphics(), 0, 0, getWidth(), getHeight());
		}
		g.drawImage(img, 0, 0, null);
	}

	protected abstract DisplayLayer createPaintSource();
}
