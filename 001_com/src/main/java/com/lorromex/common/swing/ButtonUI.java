package com.lorromex.common.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Flat button look: a rounded rectangle in one color, the pressed color while pressed or
 * selected, a border in borderColor and the icon in the middle.
 */
public class ButtonUI extends BasicButtonUI {
	public Color color;
	public Color pressedColor;
	public Color borderColor;

	public ButtonUI(Color color) {
		this.color = color;
		this.pressedColor = color;
		this.borderColor = color;
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		((AbstractButton) c).setContentAreaFilled(false);
		((AbstractButton) c).setBorderPainted(false);
		((AbstractButton) c).setFocusPainted(false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		final AbstractButton b = (AbstractButton) c;
		final ButtonModel m = b.getModel();
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(m.isPressed() || m.isSelected() ? pressedColor : color);
		g2.fillRoundRect(0, 0, b.getWidth() - 1, b.getHeight() - 1, 4, 4);
		g2.setColor(borderColor);
		g2.drawRoundRect(0, 0, b.getWidth() - 1, b.getHeight() - 1, 4, 4);
		final Icon icon = b.getIcon();
		if (icon != null) {
			icon.paintIcon(b, g2, (b.getWidth() - icon.getIconWidth()) / 2, (b.getHeight() - icon.getIconHeight()) / 2);
		}
		g2.dispose();
	}
}
