package com.lorromex.modify;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

class StrokePreviewLabel extends JLabel {

	final DrawSettingsPanel drawColorPreview;

	StrokePreviewLabel(DrawSettingsPanel drawColorPreview) {
		super();
		this.drawColorPreview = drawColorPreview;
	}

	@Override
	public void paint(Graphics g)
	{
		if (g == null)
			return;

		super.paint(g);

		Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The opacity slider is a percentage, so 40 becomes alpha 0.4; a value outside 0 to 100
		// makes getInstance throw IllegalArgumentException.
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, drawColorPreview.opacitySlider.getValue()/100f));
		g2D.setColor(drawColorPreview.color);
		g2D.setStroke(new BasicStroke(drawColorPreview.widthSlider.getValue(),
		                              BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2D.drawLine(10, getSize().height-10, getSize().width-10, 10);
	}
}
