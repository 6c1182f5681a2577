/*
 * Tracks which link the pointer hovers (ENTERED/EXITED) and which one the custom FormUtils hover
 * types mark active, and shows the link's title through FormUtils.linkListener while either
 * matches. Activating a link opens http addresses in the browser and passes "label:name" links to
 * FormUtils.handleLabel. A press and release that moved but stayed on one link is turned into a
 * click for the pane's other mouse listeners. The constructor adds only the exit listener; the
 * handler gets events only once registered on the pane.
 */
package com.lorromex.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class HyperlinkHandler extends BaseMouseListener implements MouseListener, HyperlinkListener
{
	Element hoveredElement;
	Element activeElement;
	Element pressedElement;
	Point pressPoint;
	JTextPane pane;

	HyperlinkHandler(JTextPane pane)
	{
		this.pane = pane;
		this.pane.addMouseListener(new PaneExitListener(this));
	}

	//Shows the link title as a tooltip while a link is hovered or active, hides it otherwise
	private void updateTooltip(HyperlinkEvent e)
	{
		if (FormUtils.linkListener == null)
			return;

		Element elem = e.getSourceElement();
		// An event for an element that is neither hovered nor active hides the tooltip.
		boolean showing = elem == hoveredElement || elem == activeElement;

		//Don't show tooltip if the pane is not visible
		if (!pane.isShowing())
			showing = false;

		if (showing)
		{
			//Find title attribute for link
			AttributeSet anchor = (AttributeSet) elem.getAttributes().getAttribute(HTML.Tag.A);
			String title = (String)anchor.getAttribute(HTML.Attribute.TITLE);
			// A link without a title shows nothing and leaves any current tooltip as it is.
			if (title != null)
			{
				Rectangle screenBounds = elementBounds(elem);
				FormUtils.linkListener.show(title, screenBounds);
			}
		}
		else
		{
			FormUtils.linkListener.hide();
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == FormUtils.hoverEnterType)
		{
			activeElement = e.getSourceElement();

			//Display link title in tooltip
			updateTooltip(e);
		}
		else if (e.getEventType() == FormUtils.hoverExitType)
		{
			activeElement = null;
			updateTooltip(e);
		}
		else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
		{
			hoveredElement = e.getSourceElement();

			//Display link title in tooltip
			updateTooltip(e);
		}
		else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
		{
			// Compared first so a late EXITED for an old link does not clear the hover of a newer
			// one.
			if (hoveredElement == e.getSourceElement())
				hoveredElement = null;
			updateTooltip(e);
		}
		else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			//Clear the hover state for the clicked link
			if (hoveredElement == e.getSourceElement())
				hoveredElement = null;
			if (activeElement == e.getSourceElement())
				activeElement = null;

			// Both states were cleared first, so this hides the tooltip for the clicked link.
			updateTooltip(e);

			String action = e.getDescription();
			String[] tokens = action.split(":");
			// Prefix test, so https addresses open too.
			if (action.startsWith("http"))
			{
				try
				{
					LaunchBrowser.openUrl(e.getDescription());
				}
				catch (Exception ex)
				{
					Logger3.warn("Failed to launch url: " + e.getDescription());
				}
			}
			else if (tokens[0].equals("label") && tokens.length == 2)
			{
				// Only the exact form "label:x" is handled, e.g. "label:intro" gives "intro";
				// "label:a:b" splits into three tokens and is ignored.
				FormUtils.handleLabel(tokens[1], (HTMLDocument) e.getSourceElement().getDocument());
			}
		}
	}

	private Rectangle elementBounds(Element elem)
	{
		try
		{
			int start = elem.getStartOffset();
			int end = elem.getEndOffset();
			Rectangle startPos = pane.modelToView(start);
			Rectangle endPos = pane.modelToView(end);
			Point topLeft = pane.getLocationOnScreen();
			// E.g. pane at screen (100,200), start x=10 y=20 height 15, end x=70 gives the
			// rectangle (110,220,60,15).
			return new Rectangle(topLeft.x + startPos.x, topLeft.y + startPos.y, endPos.x - startPos.x, startPos.height);
		}
		catch (Exception e)
		{
			Logger3.error("Failed to find location for element.", e);
			return null;
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		// Remembers which link, if any, was under the pointer at the press.
		pressedElement = hoveredElement;
		pressPoint = e.getPoint();
	}

	public void mouseReleased(MouseEvent e)
	{
		if (pressPoint == null)
			return;

		//When the mouse moved between press and release on the same link,
		//forward a click to all other mouse listeners of the component
		if (!e.getPoint().equals(pressPoint) && hoveredElement != null && hoveredElement == pressedElement)
		{
			// AWT sends no mouseClicked when the pointer moved between press and release, so the
			// release event is passed on as a click.
			for (MouseListener listener : e.getComponent().getMouseListeners())
			{
				if (listener instanceof HyperlinkHandler)
					continue;

				listener.mouseClicked(e);
			}
		}

		//Reset press/release state
		pressedElement = null;
		pressPoint = null;
	}
}
