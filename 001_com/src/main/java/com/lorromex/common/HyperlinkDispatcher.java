/*
 * Forwards each activated hyperlink to onLinkActivated, except descriptions starting with "http:".
 * It also passes the component of the triggering input event, or null when there is none. While
 * onLinkActivated runs, getCurrentEvent returns the event being handled.
 */
package com.lorromex.common;

import java.awt.Component;
import java.awt.event.InputEvent;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class HyperlinkDispatcher implements HyperlinkListener {
	private HyperlinkEvent currentEvent;

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		currentEvent = e;

		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Skip http: links.
			if (e.getDescription().startsWith("http:")) {
				return;
			}

			InputEvent inputEvent = e.getInputEvent();
			onLinkActivated(inputEvent == null?null:inputEvent.getComponent(), e.getDescription());
		}

		currentEvent = null;
	}

	protected HyperlinkEvent getCurrentEvent() {
		return currentEvent;
	}

	protected abstract void onLinkActivated(Component context, String link);
}
