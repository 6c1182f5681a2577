/*
 * Draws an opacity slider whose track fades from transparent to opaque in the current color over a
 * checker pattern, and whose round thumb is filled with that color at full opacity. The thumb
 * radius and the focus shade opacity are animated client properties: updateAppearance sets their
 * targets and the paint code reads them back. A color model listener repaints on color changes.
 * Slider change and mouse-active property listeners drive a tooltip that shows the value as 0 to
 * 100. Listeners added in installListeners and installUI are removed in the matching uninstall
 * methods.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.FormUtils;
import com.lorromex.common.LocalizedStrings;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.common.swing.CustomSliderUI;
import com.lorromex.common.swing.PaintChangeListener;
import com.lorromex.common.swing.PaintModel;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.ToolTipService;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

class OpacitySliderUI extends CustomSliderUI
{
	/**
	 * Client property keys for the animated thumb radius and focus shade opacity. paintThumb and
	 * thumbShape unbox them without a null check, so updateAppearance must have set them before
	 * any painting.
	 */
	final static private String thumbRadiusKey  = OpacitySliderUI.class.getSimpleName() + "#thumbRadius";
	final static private String focusOpacityKey = OpacitySliderUI.class.getSimpleName() + "#focusOpacity";

	PropertyChangeListener propertyListener2;
	ChangeListener         changeListener;
	PaintChangeListener    repaintListener;

	PaintModel colorModel;
	/**
	 * Registrations of tooltips shown by this UI, kept so every one can be hidden when the mouse
	 * is no longer active.
	 */
	Collection<DisplayRegistration> tooltipIds;
	ToolTipService tooltipManager;

	public OpacitySliderUI(LocalizedStrings strings, JSlider slider, PaintModel colorModel, ToolTipService tooltipManager)
	{
		super(strings, slider, new Dimension(16, 16));  // Thumb size

		Objects.requireNonNull(tooltipManager);
		Objects.requireNonNull(colorModel);

		propertyListener2 = new OpacitySliderPropertyListener(this);
		changeListener = new OpacitySliderChangeListener(this);
		tooltipIds = new HashSet<DisplayRegistration>();
		repaintListener = new OpacitySliderRepaintListener(this);

		this.tooltipManager = tooltipManager;
		this.colorModel = colorModel;
	}

	@Override protected void installListeners(JSlider c)
	{
		super.installListeners(c);
		colorModel.addChangeListener(repaintListener);
	}
	@Override protected void uninstallListeners(JSlider c)
	{
		super.uninstallListeners(c);
		colorModel.removeChangeListener(repaintListener);
	}

	@Override public void paintFocus(Graphics g){}

	@Override public void paintTrack(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g.create();  // Make a copy we can change freely.

		// Track
		int cy = trackRect.y + trackRect.height/2;
		// The track is at most 6 pixels tall and centered vertically in trackRect, and the arc
		// size of 10 rounds its ends.
		int h = Math.min(trackRect.height, 6);
		RoundRectangle2D.Float track = new RoundRectangle2D.Float(trackRect.x, cy-h/2, trackRect.width, h, 10, 10);

		Area clipArea = new Area(new Rectangle(0, 0, slider.getWidth(), slider.getHeight()));  // To avoid creating a new Rectangle() each time, we could cache the last made one and compare it.
		if (true){
			// Cuts out of the clip the bounds of a circle 2 pixels larger in radius than the
			// thumb, so the track never shows under or just around the thumb.
			Rectangle2D thumbBounds2D = thumbShape(2/*focus*/).getBounds2D();
			clipArea.subtract(new Area(thumbBounds2D));
		}
		g2.clip(clipArea);

		// Transparency checkers with gradient colors
		if (true){
			g2.setPaint(PaintPicker.checkerPaint);
			g2.fill(track);

			Color color = (Color)colorModel.getPaint();
			Color transparent = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
			Color opaque = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);
			// The checkers are drawn first so the gradient's transparent end reveals them. The
			// gradient runs from alpha 0 at the left edge of the track to 255 at the right edge.
			g2.setPaint(new GradientPaint(trackRect.x, 0, transparent, (trackRect.x+trackRect.width), 0, opaque));
			g2.fill(track);
			Color outline = PaintPicker.darkColorOutline(opaque);
			if (outline != null){
				Color paleOutline = new Color(outline.getRed(), outline.getGreen(), outline.getBlue(), 0);
				g2.setPaint(new GradientPaint(trackRect.x, 0, paleOutline, trackRect.x+trackRect.width, 0, outline));
				g2.setStroke(new BasicStroke(0.5f));
				g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2.draw(track);
			}
		}

		g2.dispose();
	}
	@Override public void paintThumb(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g.create();  // Make a copy we can change freely.

		Shape thumb = thumbShape(0/*focus*/);

		Color color = (Color)colorModel.getPaint();
		Color opaque = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);

		if (true){
			g2.setColor(opaque);
			g2.fill(thumb);
			Color outline = PaintPicker.darkColorOutline(opaque);
			if (outline != null){
				g2.setPaint(outline);
				g2.setStroke(new BasicStroke(0.5f));
				g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2.draw(thumb);
			}
		}

		if (slider.isFocusOwner()){
			float brightness = 1;
			if (true){
				// If the select color is very bright, then shade with black, else a lighter color.
				float[] dst = new float[3];
				Color.RGBtoHSB(opaque.getRed(), opaque.getGreen(), opaque.getBlue(), dst);
				brightness = dst[2];  // The brightness of the state's color
			}
			Color shadeColor = null;
			// Example: yellow (255,255,0) has HSB brightness 1.0, which is above 0.5, so it gets
			// the translucent black shade. Black has brightness 0 and gets translucent white.
			if (brightness > 0.5)
				shadeColor = new Color(0,0,0, 100);  // color is bright: darken it
			else
				shadeColor = new Color(255,255,255, 100);  // color is dim: lighten it
			g2.setColor(shadeColor);
			float focus = ((Number)slider.getClientProperty(focusOpacityKey)).floatValue();
			// The focus property runs from 0 to 255 as set in updateAppearance, and dividing by
			// 255 gives the composite alpha. A value of 128, for example, draws the shade at about
			// half of its own alpha of 100.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, focus/255.0F));
			g2.fill(thumbShape(-5));
		}
		g2.dispose();
	}

	private Shape thumbShape(int focus)  // focus: offset added to the current thumb radius
	{
		// Return a circle Shape centered on the thumb rectangle.
		double x = thumbRect.getCenterX();
		double y = thumbRect.getCenterY();
		double r = ((Number)slider.getClientProperty(thumbRadiusKey)).doubleValue();

		// Example: a radius of 7 with focus 2 gives a circle of radius 9, 18 pixels wide, centered
		// on thumbRect.
		double r2 = r + focus;
		return new Ellipse2D.Double(x-r2, y-r2, 2*r2, 2*r2);
	}

	// ---------------------------------------
	@Override protected void updateAppearance()
	{
		double tween = .4;
		double r = 8;
		// The thumb radius target is 8 while pressed, 7 while in the active chain and 6 otherwise.
		// The pressed check comes first, so it wins over the active check.
		if (ComponentUtil.isMousePressed(slider))
			ComponentUtil.putUiEffect(slider, thumbRadiusKey, r, tween);
		else if (ComponentUtil.isInActiveChain(slider))
			ComponentUtil.putUiEffect(slider, thumbRadiusKey, r-1, tween);
		else
			ComponentUtil.putUiEffect(slider, thumbRadiusKey, r-2, tween);

		// Focus
		double fadeInSec = 60;
		// The focus shade target is 255 while the slider has focus and 0 otherwise, matching the 0
		// to 255 range that paintThumb divides by.
		ComponentUtil.putUiEffect(slider, focusOpacityKey, slider.isFocusOwner() ? 255 : 0/*to*/, fadeInSec);
	}

	// ---------------------------------------
	// Tooltip logic

	/** The slider this UI is installed on, for the listeners of this package. */
	JSlider getSlider()
	{
		return slider;
	}

	/**
	 * Called by the slider change and mouse-active listeners. Each show adds a new registration to
	 * tooltipIds, and a hide pass hides all of them and clears the set.
	 */
	final void refreshTooltip()
	{
		// Tooltip: show only while the mouse is active on the slider and the slider is showing.
		if (ComponentUtil.isMouseActive(slider) && slider.isShowing()){
			// show
			Point loc = slider.getLocationOnScreen();

			// Text
			int value = slider.getValue();

			// Show 0-100 range
			value = (value * 100) / 255;

			String text = style.getString("paintpicker", "opacity.slider.tooltip.html");
			Map<String, String> macs = new HashMap<String, String>();
			macs.put("VALUE", Integer.toString(value));
			text = FormUtils.replaceMacros(text, macs);

			// Location
			text = "top|bottom|" + text;
			Rectangle bounds = new Rectangle(thumbRect.x+thumbRect.width/2+loc.x, thumbRect.y+loc.y, 1, thumbRect.height);  // anchor at the horizontal center of the thumb
			DisplayRegistration id = tooltipManager.showTooltipDelayedWithAnchor(text, this.slider, bounds, 0, null);
			tooltipIds.add(id);
		}
		else{
			// hide
			Iterator<DisplayRegistration> it = tooltipIds.iterator();
			while(it.hasNext()){
				DisplayRegistration anId = it.next();
				tooltipManager.hideIfCurrent(anId);
				it.remove();
			}
		}
	}

	////////////////////////////////////////////
	// Boilerplate Lifecycle

	@Override public void installUI(JComponent c)
	{
		super.installUI(c);

		// Registered only for the mouse-active property, so the tooltip appears and disappears as
		// mouse activity changes.
		slider.addPropertyChangeListener(ComponentUtil.MOUSE_ACTIVE_KEY, propertyListener2);  // for the tooltip

		slider.addChangeListener(changeListener);
	}

	@Override public void uninstallUI(JComponent c)
	{
		// Listeners are removed before super.uninstallUI, the reverse of the order in installUI.
		slider.removePropertyChangeListener(ComponentUtil.MOUSE_ACTIVE_KEY, propertyListener2);
		slider.removeChangeListener(changeListener);

		super.uninstallUI(c);
	}
}
