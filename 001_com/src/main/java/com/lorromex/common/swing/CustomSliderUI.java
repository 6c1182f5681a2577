package com.lorromex.common.swing;

import com.lorromex.common.LocalizedStrings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Extend the java slider and override everything needed so that we can have a custom look for the
 * slider.
 */
public abstract class CustomSliderUI extends BasicSliderUI {
	/**
	 * Listeners are created once so uninstallUI can remove the same instances that installUI
	 * added.
	 */
	ChangeListener modelListener = new SliderModelListener(this);
	PropertyChangeListener propertyListener = new SliderPropertyListener(this);
	HierarchyListener hierarchyListener = new SliderHierarchyListener(this);
	FocusListener focusListener = new SliderFocusListener(this);
	protected final LocalizedStrings style;
	Dimension thumbSize;


	public CustomSliderUI(LocalizedStrings style, JSlider slider, Dimension thumbSize) {
		super(slider);
		Objects.requireNonNull(thumbSize);
		Objects.requireNonNull(style);
		
		this.style = style;
		this.thumbSize = thumbSize;
	}

	
	/**
	 * Returns a copy so callers cannot change the stored thumbSize.
	 */
	protected Dimension getThumbSize() { return new Dimension(thumbSize); }

	
	protected void calculateThumbLocation() {
		super.calculateThumbLocation();

		// Centers the thumb on the track: track y 10, height 20 and thumb height 14 give thumb y
		// 13.
		int trackCenter = trackRect.y + (trackRect.height / 2);
		thumbRect.y = trackCenter - (thumbRect.height / 2);
	}

	
	/**
	 * Antialiasing is set on the Graphics before super.paint, so it applies to everything drawn
	 * after it.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		((Graphics2D)g).setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
		);

		super.paint(g, c);
	}


	/**
	 * Called whenever the slider's value or state changes.
	 */
	protected abstract void updateAppearance();

	
	public void installUI(JComponent c) {
		super.installUI(c);
		// Not opaque, so no background is filled behind the custom track.
		c.setOpaque(false);
		slider.getModel().addChangeListener(modelListener);

		ComponentUtil.ensureActiveHelper(c);

		// Watch for rollover changes
		c.addPropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, propertyListener);
		// Watch for dragging
		c.addPropertyChangeListener(ComponentUtil.MOUSE_PRESSED_KEY, propertyListener);
		// Watch for a change in enabled state
		c.addPropertyChangeListener("enabled", propertyListener);
		
		// Watch for anything that affects the "active" state or our appearance.
		c.addPropertyChangeListener(ComponentUtil.ACTIVE_KEY, propertyListener);
		c.addFocusListener(focusListener);
		c.addHierarchyListener(hierarchyListener);

		// An initial update, so the appearance is correct before any event arrives.
		updateAppearance();
	}
	
	
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		((JSlider)c).getModel().removeChangeListener(modelListener);

		c.removePropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, propertyListener);
		c.removePropertyChangeListener(ComponentUtil.MOUSE_PRESSED_KEY, propertyListener);
		c.removePropertyChangeListener("enabled", propertyListener);
		c.removePropertyChangeListener(ComponentUtil.ACTIVE_KEY, propertyListener);
		c.removeFocusListener(focusListener);
		c.removeHierarchyListener(hierarchyListener);
	}
	
	
	// Repaint the whole slider whenever the thumb moves.
    public void setThumbLocation(int x, int y) {
    	super.setThumbLocation(x, y);
        slider.repaint();
    }
    
    
	protected TrackListener createTrackListener(JSlider slider) {
		// Replaces the default track listener with the thumb-grabbing version below.
		return new SliderTrackListener(this);
	}


	static class SliderModelListener implements ChangeListener {
		final CustomSliderUI owner;


		SliderModelListener(CustomSliderUI owner) {
			this.owner = owner;
		}

		public void stateChanged(ChangeEvent e) {
			owner.updateAppearance();
			owner.slider.repaint();
		}
	}


	static class SliderTrackListener extends TrackListener {
		final CustomSliderUI owner;


		SliderTrackListener(CustomSliderUI owner) {
			// TrackListener is an inner class of BasicSliderUI, so it needs the UI as its
			// enclosing instance.
			owner.super();
			this.owner = owner;
		}

		public void mousePressed(MouseEvent e) {
			// We're interested in the change in location of the click from the thumb origin.
			Point p = e.getPoint();
			// The original screen position is kept for the synthetic drag event.
			Point p2 = e.getLocationOnScreen();

			Point t = new Point(
				owner.thumbRect.x + (owner.thumbRect.width / 2),
				owner.thumbRect.y + (owner.thumbRect.height / 2)
			);

			// Adjust the event so we don't lose our grip on the thumb.
			e.translatePoint(t.x - p.x, t.y - p.y);
			// The translated event lands on the thumb's center, so super starts a thumb drag
			// instead of a track click.
			super.mousePressed(e);

			// The synthetic drag uses the original click point, so the thumb jumps to center under
			// the cursor on press.
			if(!e.isPopupTrigger()) {
				// The drag method uses these event movement coordinates. Might as well drag always
				// since we only get one mouse event
				mouseDragged(
					new MouseEvent(
						  e.getComponent()
						, MouseEvent.MOUSE_DRAGGED
						, e.getWhen()
						, e.getModifiers()
						, p.x
						, p.y
						, p2.x
						, p2.y
						, 1
						, false
						, e.getButton()
					)
				);
			}
		}
	}
}
