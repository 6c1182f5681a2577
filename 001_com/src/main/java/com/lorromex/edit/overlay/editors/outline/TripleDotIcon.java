/*
 * Draws a 17 by 5 icon of three 5-pixel dots at x 0, 6 and 12 with 1-pixel gaps, colored by the
 * button's state.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.swing.ComponentUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.AbstractButton;
import javax.swing.Icon;

class TripleDotIcon implements Icon {
	@Override
	public int getIconWidth() {
		return 17;
	}

	@Override
	public int getIconHeight() {
		return 5;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The component must be an AbstractButton; the cast fails otherwise.
		AbstractButton button = (AbstractButton)c;
		Color color;

		// Selected or pressed takes precedence over being in the active chain, which takes
		// precedence over the highlight color.
		if (button.isSelected() || button.getModel().isPressed()) {
			color = OutlineEditor.strokeColor;
		} else if (ComponentUtil.isInActiveChain(button)) {
			color = OutlineEditor.blendedColor;
		} else {
			color = OutlineEditor.highlightColor;
		}

		String key = "tripleDotIcon-foreground";
		ComponentUtil.putUiEffect(button, key, color, 10.0);
		// The painted color is read back from the button's client property under the same key
		// passed to putUiEffect.
		g2.setColor((Color)button.getClientProperty(key));

		g2.translate(x, y);

		g2.fill(new Ellipse2D.Float(0, 0, 5, 5));
		g2.fill(new Ellipse2D.Float(6, 0, 5, 5));
		g2.fill(new Ellipse2D.Float(12, 0, 5, 5));
		g2.dispose();
	}
}
