package com.lorromex.awt;

import javax.swing.JSlider;

/**
 * Slider of the player's position, in milliseconds from 0 to the length of the recording.
 */
public class PlaySlider extends JSlider {
	public PlaySlider(int lengthMS) {
		super(0, Math.max(0, lengthMS), 0);
		setOpaque(false);
	}

	public void setPosition(int positionMS) {
		if (!getValueIsAdjusting())
			setValue(positionMS);
	}
}
