package com.lorromex.display;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.event.HyperlinkListener;

public class HtmlFloatingWindow extends FloatingWindow {
	
	public HtmlFloatingWindow(Frame parentFrame, String html , DisplayProperties props, String prefix, Rectangle preferredBounds, Rectangle constraints) {
		
		super(parentFrame, new HtmlPane(html), props, prefix, preferredBounds, constraints);
		
		// The window cannot become the focused window, so showing it leaves keyboard focus where
		// it was.
		setFocusableWindowState (false);

		}
	/**
	 * The body passed to super is an HtmlPane, so this cast holds as long as m_body is not
	 * replaced.
	 */
	public void setHtml(final String html, final Runnable done) {
		((HtmlPane)m_body).setHtml(html, done);
	}
	
	/**
	 * Sets the hyperlink listener of the html pane, replacing any previous one. Pass null to remove the listener.
	 */
	public void setHyperlinkListener(HyperlinkListener hyperlinkListener) {
		((HtmlPane)m_body).setHyperlinkListener(hyperlinkListener);
	}
}
