package com.lorromex.display;

import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.accessibility.StateChangeMonitor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
	 * A visual representation of a control item.
	 */
	public class ItemService$ItemComponent extends JComponent implements Accessible {
		
		ItemService service;

		ControlItem item;

		FocusListener focusListener = new ItemFocusListener2(this);
		KeyListener keyListener = new ItemKeyListener(this);
	
		public ItemService$ItemComponent(ControlItem item, ItemService service) {
			Objects.requireNonNull(item);
		
				this.item = item;
			
				this.service = service;
				addKeyListener(keyListener );
				addFocusListener(focusListener);
			
				MouseInputAdapter ml;
				// Without a service the default handler is built with a null service; a service
				// may return null to attach no mouse handling.
				if (service == null) {
					ml = new ItemMouseHandler2( item, service);
				} else {
					ml = service.createMouseListener(item);
				}
				if (ml != null) {
					addMouseListener(ml);
					addMouseMotionListener(ml);
				}
				
				addComponentListener(new ItemResizeListener(this));

			setName(getItem().getName());
			// relayoutItems2 clears this link when it removes the component.
			getItem().setComponent(this);

			updateFocusable();

			// Queued, not run here, so it runs only after construction has finished.
			SwingUtilities.invokeLater(new ItemLayoutTask(this));
			
			addPropertyChangeListener(new StateChangeMonitor( this));
	}

		public void updateFocusable() {
			// Needs an action and a size above 3 pixels each way, so a component not yet laid out
			// (0x0) is never focusable.
			setFocusable(getItem().hasAction() && getWidth()> 3 && getHeight() > 3);
		}
		
		public ControlItem getItem() {
			
			return item;
		}
		
		@Override
		protected void paintComponent(Graphics gr) {
			if (isFocusOwner()) {
				// Drawn on a copy so the colour change does not reach the caller's graphics; the
				// minus 1 keeps the outline inside the bounds.
				Graphics2D g = (Graphics2D) gr.create();
				g.setColor(HtmlPaneButtons.focusColor);
				g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 8, 8);
				g.dispose();
			}

		};
			
		@Override
		public AccessibleContext getAccessibleContext() {
			if (accessibleContext == null) {
				// Created by the item on first request, then reused.
				accessibleContext = item.createAccessibleContext(this);
			}
			return accessibleContext;
		}
		
	}
