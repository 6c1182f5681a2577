package com.lorromex.display;

import com.lorromex.common.focus.PopupFocusHandler;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

class TooltipShowTask implements ActionListener {
	final JComponent anchor;
	final PromptOptions prompt;
	final String id;
	final Rectangle rect;
	final boolean rectangleFixed;
	final Positioning[] positions;
	final Positioning position;
	final Runnable onShown;
	final ToolTipService service;

	TooltipShowTask(ToolTipService service, JComponent anchor, PromptOptions prompt, String id, Rectangle rect, boolean rectangleFixed, Positioning[] positions, Positioning position, Runnable onShown) {
		this.service = service;
		this.anchor = anchor;
		this.prompt = prompt;
		this.id = id;
		this.rect = rect;
		this.rectangleFixed = rectangleFixed;
		this.positions = positions;
		this.position = position;
		this.onShown = onShown;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// A null timer means a hide or hideTooltip ran after this event was queued, so the stale
		// show is dropped.
		if (service.showTimer == null)
			return;
		// Plain tooltips are not shown over an open popup of the anchor; prompts are.
		if (PopupFocusHandler.getPopupWindow(anchor) != null && prompt == null)
			return;

		// Any previous window is destroyed before the new one replaces it; the registration being
		// shown stays current, so hideIfCurrent still hides its window.
		DisplayRegistration shown = service.getCurrentTooltip();
		if (service.floatingWindow != null) service.hide(true);
		service.currentTooltip = shown;

		// Create the floating window with either the prompt panel or the tooltip html
		final JComponent child = prompt != null ? service.buildPromptPanel(prompt, id) : new HtmlPane(service.htmlTemplate.replace("TOOLTIP_HTML", id));
		Rectangle calculatedRect = this.rect;
		// Without a caller-fixed rect, the window follows the anchor's bounds at show time rather
		// than at scheduling time.
		if(!(this.rectangleFixed) && anchor!=null && anchor.isShowing()){
			// follow the anchor's current bounds
			calculatedRect = new Rectangle(anchor.getLocationOnScreen(), anchor.getSize());
		}
		service.floatingWindow = new FloatingWindow(service.window, child, service.properties, "tooltip", calculatedRect, FloatingWindow.boundToPointArea);
		if (anchor != null) {
			PopupFocusHandler.createPopupTrigger(anchor, (JComponent) service.floatingWindow.getContentPane());
		}
		if (positions != null)
			service.floatingWindow.setArrowPositions(positions, position);

		if (prompt == null) {
			// The window stays non-focusable so a tooltip does not take focus (on X11 a window made
			// focusable again right after showWindow takes it once mapped).
			service.floatingWindow.setFocusable(false);
			service.floatingWindow.setFocusableWindowState(false);
		}
		
		// Display the window
		service.floatingWindow.showWindow(true);

		// Fire off the listeners
		for (Iterator i = new ArrayList(service.showListeners).iterator(); i.hasNext(); ) {
			Runnable listener = (Runnable)i.next();
			listener.run();
		}
		
		// Fire off global listeners
		for (Iterator i = new ArrayList(ToolTipService.globalShowListeners).iterator(); i.hasNext(); ) {
			Runnable listener = (Runnable)i.next();
			listener.run();
		}
		
		// Clear the timer
		service.showTimer = null;
		
		// Notify outside callbacks of the display
		if (onShown != null) {
			// Runs last, after the timer is cleared; for prompts this is the SuppressTask.
			onShown.run();
		}
	}

}
