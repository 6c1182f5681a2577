package com.lorromex.common;

/** Hides the main frame or brings it to the front. */
public interface MainFrameControl
{
	void hideFrame();

	void bringToFront();

	javax.swing.JFrame getFrame();

	void focusFrame();

	void setIconified(boolean iconify);
}
