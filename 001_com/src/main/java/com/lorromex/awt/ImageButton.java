package com.lorromex.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * Button drawn only by an image; subclasses give the image for each state. The button is
 * Focused while the mouse is over it or it has the keyboard focus, Pressed while pressed.
 */
public abstract class ImageButton extends JButton {
	public enum State {
		Normal, Focused, Pressed, Disabled
	}

	public ImageButton() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setOpaque(false);
		setRolloverEnabled(true);
	}

	protected abstract Image getStateImage(State state);

	public State getState() {
		final ButtonModel m = getModel();
		if (!isEnabled())
			return State.Disabled;
		if (m.isPressed() && m.isArmed())
			return State.Pressed;
		if (m.isRollover() || isFocusOwner())
			return State.Focused;
		return State.Normal;
	}

	@Override
	public Dimension getPreferredSize() {
		final Image image = getStateImage(State.Normal);
		if (image == null || isPreferredSizeSet())
			return super.getPreferredSize();
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Image image = getStateImage(getState());
		if (image == null)
			image = getStateImage(State.Normal);
		if (image != null) {
			g.drawImage(image, (getWidth() - image.getWidth(null)) / 2, (getHeight() - image.getHeight(null)) / 2, null);
		}
	}
}
