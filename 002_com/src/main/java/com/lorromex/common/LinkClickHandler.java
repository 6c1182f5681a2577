/*
 * Handles hyperlink and mouse events for an HTML view. An ACTIVATED link starting with http opens
 * through BrowserLauncher, and a label:name link goes to HtmlUtils.showLabel. ENTERED and EXITED
 * events track the link element under the pointer, mousePressed records it with the press point,
 * and mouseReleased replays mouseClicked to the component's other listeners when the pointer moved
 * during the press but stayed on that same element.
 */
package com.lorromex.common;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

@SuppressWarnings({ "serial" })
class LinkClickHandler extends HtmlLinkBase implements MouseListener, HyperlinkListener {
    Element enteredElement;
    Element pressedElement;
    Point pressPoint;
    
    public void hyperlinkUpdate(final HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            enteredElement = e.getSourceElement();
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            // Cleared only when the exit is for the element last entered, so a late EXITED for an
            // old element does not drop a newer one.
            if (enteredElement == e.getSourceElement()) {
                enteredElement = null;
            }
        } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            final String desc = e.getDescription();
            final String[] parts = desc.split(":");
            if (desc.startsWith("http")) {
                try {
                    BrowserLauncher.launch(e.getDescription());
                } catch (Exception ex) {
                    Log.error("Failed to launch url: " + e.getDescription());
                }
            } else if (parts[0].equals("label") && parts.length == 2) {               
                HtmlUtils.showLabel(parts[1], (HTMLDocument) e.getSourceElement().getDocument());
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressedElement = enteredElement;
        pressPoint = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (pressPoint == null) {
            return;
        }

        // An unmoved press and release is already reported as a click by AWT, so only a moved one
        // is forwarded here.
        if (!e.getPoint().equals(pressPoint) && enteredElement != null && enteredElement == pressedElement) {
            MouseListener[] listeners = e.getComponent().getMouseListeners();
            // Forward the click to all listeners except this one.
            for (MouseListener l : listeners) {
                if (!(l instanceof LinkClickHandler)) {
                    l.mouseClicked(e);
                }
            }
        }
        pressedElement = null;
        pressPoint = null;
    }
}
