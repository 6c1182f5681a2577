package com.lorromex.awt;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Two-state button of the player's controls (play, pause), shown by its icons alone.
 */
public class ToggleButton extends JToggleButton {
	public ToggleButton(Icon icon, Icon selectedIcon) {
		super(icon);
		setSelectedIcon(selectedIcon);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}
}
