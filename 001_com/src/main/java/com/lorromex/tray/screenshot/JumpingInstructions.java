package com.lorromex.tray.screenshot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The instructions shown at the top middle of the screen being captured. When a highlighted
 * window reaches them they jump to the bottom middle, and back.
 */
class JumpingInstructions extends JPanel
{
	private final Rectangle screenBounds;
	private       boolean   atTop = true;

	JumpingInstructions(Rectangle screenBounds)
	{
		super(new BorderLayout());
		this.screenBounds = new Rectangle(0,0,screenBounds.width,screenBounds.height);
		setBackground(new Color(40,40,40));
		setBorder(BorderFactory.createEmptyBorder(8,14,8,14));
		JLabel label = new JLabel("Drag to select an area, click a window, or press Enter for the whole screen.  Esc cancels.");
		label.setForeground(Color.white);
		add(label,BorderLayout.CENTER);
		setSize(getPreferredSize());
		place();
	}

	/** Where the instructions stand, in panel coordinates. */
	Rectangle getScreenBounds()
	{
		return getBounds();
	}

	/** Jumps to the other end of the screen. */
	void updateToolTip()
	{
		atTop = !atTop;
		place();
	}

	private void place()
	{
		int x = screenBounds.x + (screenBounds.width - getWidth()) / 2;
		int y = atTop ? screenBounds.y + 40 : screenBounds.y + screenBounds.height - getHeight() - 40;
		setLocation(x,y);
	}
}
