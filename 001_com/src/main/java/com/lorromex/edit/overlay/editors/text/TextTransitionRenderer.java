/*
 * Paints a rich-text overlay's shapes part-way through its start or end transition. paint reads
 * the start or end settings from the overlay and calls paintTransition. That method splits the
 * shapes into groups by delivery mode, gives each group a time window in layoutTimings, and draws
 * each group according to the progress. Groups carry their windows and area cost as properties,
 * and splitByDelivery removes shapes from the list it is given.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.common.awt.render.GlyphShape;
import com.lorromex.common.awt.render.PaintedShape;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.TextTransitionClipValue;
import com.lorromex.edit.value.TextTransitionDeliveryValue;
import com.lorromex.edit.value.type.OverlayTransitionDirectionValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TextTransitionRenderer {

	/**
	 * Property keys stored on each ElementGroup: the cost is the group's pixel-bounds area as a
	 * Double, and the times are Floats in [0, 1] on the transition timeline.
	 */
	private static String COST_KEY = "cost"; // { Double, (area) }
	private static String START_TIME_KEY = "startTime"; // { Float, [0,1] }
	private static String END_TIME_KEY = "endTime"; // { Float, [0,1] }

	public TextTransitionRenderer() { }

	/**
	 * These type predicates compare the shape's "type" property with a literal, so a shape without
	 * that property matches none of them.
	 */
	public static boolean isCaret (PaintedShape o) {
		return "caret".equals(o.getProperty("type"));
	}

	public static boolean isSelection (PaintedShape o) {
		return "selection".equals(o.getProperty("type"));
	}
	
	public static boolean isHighlight(PaintedShape o) {
		return "highlight".equals(o.getProperty("type"));
	}
	
	public static boolean isBackground(PaintedShape o) {
		return "background".equals(o.getProperty("type"));
	}
	
	/**
	 * Searches depth-first through nested ElementGroups and returns on the first background shape
	 * it finds.
	 */
	public static boolean containsBackground(PaintedShape o) {
		if (isBackground(o))
			return true;

		if (o instanceof ElementGroup) {
			PaintedShape[] children = ((ElementGroup) o).toArray();
			for (PaintedShape child : children) {
				if (containsBackground(child))
					return true;
			}
		}
		return false;
	}

	public void paint (Graphics2D g, RichTextOverlay overlay, List elements, OverlayTransitionInfo ti) {

		Dimension criteria = overlay.getSize();
		
		TextTransitionDeliveryValue requestDelivery;
		OverlayTransitionDirectionValue direction;
		OverlayTransitionValue transition;
		boolean isClipped;

		if (ti.isStart()) {
			requestDelivery = (TextTransitionDeliveryValue) overlay.getValue(RichTextValueType.start_delivery);
			direction = (OverlayTransitionDirectionValue) overlay.getValue(OverlayTransitionDirectionValueType.start_direction);
			transition = (OverlayTransitionValue) overlay.getValue(OverlayTransitionValueType.start);
			isClipped = TextTransitionClipValue.text_box.equals(overlay.getValue(RichTextValueType.start_clip));
		}
		else {
			requestDelivery = (TextTransitionDeliveryValue) overlay.getValue(RichTextValueType.end_delivery);
			direction = (OverlayTransitionDirectionValue) overlay.getValue(OverlayTransitionDirectionValueType.end_direction);
			transition = (OverlayTransitionValue) overlay.getValue(OverlayTransitionValueType.end);
			direction = direction.opposite();  // to mirror the start.
			isClipped = TextTransitionClipValue.text_box.equals(overlay.getValue(RichTextValueType.end_clip));
		}
		
		RotatedRectangle rect = overlay.getRotatedBounds();
		
		// A callout counts only when a tip exists and the callout is active; callout groups that
		// hold the background are then exempt from clipping.
		boolean isCallout = (overlay.getCalloutTip(false)!= null) && overlay.isCalloutActive();
		
		paintTransition (
				g, transition.getType(), direction, requestDelivery, rect, criteria, 
				isClipped,
				elements, ti, isCallout);
	}
	
	public void paintTransition (
			final Graphics2D g, 
			final OverlayTransitionValue.Type transitionType, 
			final OverlayTransitionDirectionValue direction, 
			final TextTransitionDeliveryValue delivery, 
			final RotatedRectangle rrect, 
			final Dimension fpsCriteria,
			final boolean isClipped,
			final List elements,
			final OverlayTransitionInfo info,
			final boolean isCallout) 
	{ 
		// A missing delivery or direction falls back to none, so a null delivery yields one group
		// of all drawable shapes.
		TextTransitionDeliveryValue actualDelivery = (delivery != null) ? delivery : TextTransitionDeliveryValue.none;
		OverlayTransitionDirectionValue actualDirection = (direction != null) ? direction : OverlayTransitionDirectionValue.none;
		List<ElementGroup> items = splitByDelivery(elements, actualDelivery);
		layoutTimings(items);

		float pos = info.getProgress();
		// For example, progress 0.3 of an end transition gives pos 0.7, so groups disappear in the
		// reverse of the order in which they appear.
		if (!info.isStart()) pos = 1.0f - pos; // end transitions run backwards.
	
		// Without a drawer, every group is drawn in full and the timing windows are ignored.
		if (transitionType.getDrawer() == null) {
			for (ElementGroup ent : items) {
				// Each group draws on its own copy of the graphics, so a clip set for one group
				// does not affect the next.
				Graphics2D sg = (Graphics2D) g.create();
				ent.draw(sg);
				sg.dispose();
			}
		}
		else {
			for (ElementGroup pix : items) {
				Graphics2D sg = (Graphics2D) g.create();
				try {
					Number stime = (Number) pix.getProperty(START_TIME_KEY);
					Number etime = (Number) pix.getProperty(END_TIME_KEY);
					
					// A group is not drawn until pos passes its start time. Inside its window it
					// is handed to the drawer, and once pos reaches its end time it is drawn
					// plainly. With window [0.2, 0.6] and pos 0.5, the drawer gets timePosition
					// (0.5 - 0.2) / 0.4 = 0.75.
					if (pos > stime.floatValue()) {
						if ( pos < etime.floatValue() ) {
							float ios = stime.floatValue();
							float ioe = etime.floatValue();
							
							float timePosition = (pos - ios)/(ioe - ios );

							OverlayTransitionDirectionValue actualItemDirection;
							OverlayTransitionValue.Type transitionItemType;
							
							boolean isBackground = isBackground(pix);
							// Background groups always fade in place with no direction, whatever
							// transition is chosen.
							if (isBackground) {
								transitionItemType = OverlayTransitionValue.Type.fade;
								actualItemDirection = OverlayTransitionDirectionValue.none;
							}
							else {
								boolean inCallout = isCallout && containsBackground(pix);
								
								// callout shapes that contain the background are not clipped.
								boolean restricted = inCallout;
								if (!restricted) {
									// Clipping to the overlay rectangle applies only to bounce or
									// fly transitions with text-box clipping.
									if (isClipped && transitionType.isBounceOrFly()) {
										sg.clip(rrect.getRectangle());
									}
								}
								
								transitionItemType = transitionType;
								actualItemDirection = actualDirection;
								
							}

							boolean isStart = (info == null) ? true : info.isStart(); 
							
							transitionItemType.getDrawer().draw(sg, timePosition, isStart, pix, actualItemDirection, rrect, fpsCriteria, isClipped);
						}
						else {
							pix.drawWithTransform(sg, sg.getTransform());
						}
					}
				} finally {
					sg.dispose();
				}
			}
		}
	
		
	}

	/**
	 * Splits the shapes into groups according to the delivery.
	 */
	private List splitByDelivery (List shapes, TextTransitionDeliveryValue deliveryArgument) {
		
		List items = new ArrayList();
		
		// With no delivery, selection and caret shapes are removed from the caller's list and the
		// rest become one group.
		if (TextTransitionDeliveryValue.none == deliveryArgument) {

			Iterator i = shapes.iterator();

			while (i.hasNext()) {
				PaintedShape o = (PaintedShape) i.next();
				if (isSelection(o) || isCaret(o)) {
					i.remove();
				}
			}

			items.add(new ElementGroup(shapes));
			return items;
		}
		
		// For other deliveries, background and highlight shapes are pulled into their own groups,
		// placed first in that order, and selection and caret shapes are dropped.
		ElementGroup backgrounds = new ElementGroup();
		ElementGroup highlights = new ElementGroup();

		/* background */
		{
			Iterator i = shapes.iterator();
			while (i.hasNext()) {
				PaintedShape o = (PaintedShape) i.next();
				if (isSelection(o) || isCaret(o)) {
					i.remove();
				} else if (isBackground(o)) {
					backgrounds.add(o);
					i.remove();
				}
				else if (isHighlight(o)) {
					highlights.add(o);
					i.remove();
				} 

			}
		}

		if (!backgrounds.isEmpty()) items.add(backgrounds);
		if (!highlights.isEmpty()) items.add(highlights);
		
		switch (deliveryArgument) {
		// Each non-whitespace glyph becomes its own group and whitespace glyphs are dropped. A
		// non-glyph shape joins the most recent group, or starts the first group if none exists
		// yet.
		case by_letter:
		case by_random_letter:
		{
			List letters = new ArrayList();
			for (Object o : shapes) {
				PaintedShape ps = (PaintedShape) o;

				if (ps instanceof GlyphShape) {
					GlyphShape gly = (GlyphShape) ps;
					if (!Character.isWhitespace(gly.getCharacter())) {
						ElementGroup cg = new ElementGroup();
						cg.add(ps);
						letters.add(cg);
					}
				} else { // no groups.
					ElementGroup wg;
					if (letters.isEmpty()) {
						wg = new ElementGroup();
						letters.add(wg);
					} else {
						wg = (ElementGroup) letters.get(letters.size() - 1);
					}
					wg.add(ps);
				}
					
			}
				
			if (deliveryArgument == TextTransitionDeliveryValue.by_random_letter) {
				// A fixed seed gives the same permutation on every call with the same number of
				// letters, so the random order stays stable between calls.
				Collections.shuffle (letters, new Random(42));
			}
				
			items.addAll(letters);
			break;
		}
		// Glyphs collect into the current word until a whitespace glyph, which is dropped and
		// makes the next shape start a new group. "ab cd" gives [a b] and [c d]; two spaces in a
		// row leave an empty group that is removed below.
		case by_word:
		{
			List words = new ArrayList();
			boolean lastWasSpace = false;
			for (Object o : shapes) {

				ElementGroup wg;
				if (!words.isEmpty() && !lastWasSpace) {
					wg = (ElementGroup) words.get(words.size() - 1);
				} else {
					wg = new ElementGroup();
					words.add(wg);
					lastWasSpace = false;
				}

				PaintedShape ps = (PaintedShape) o;

				if (ps instanceof GlyphShape) {
					GlyphShape gly = (GlyphShape) ps;
					if (Character.isWhitespace(gly.getCharacter())) {
						lastWasSpace = true;
					} else {
						wg.add(ps);
					}
				} else { // no groups.
					wg.add(ps);
				}
					
			}

			items.addAll(words);
			break;
		}

		// A new group starts only for the first shape or when a glyph's size differs from the
		// previous glyph's size, since lastWasSpace is never set here. Sizes 12, 12, 18 give [12
		// 12] and [18]. Because size starts at Float.MIN_VALUE, the first glyph normally leaves an
		// empty leading group, which is removed below.
		case by_line:
		{
			List lines = new ArrayList();
			float size = Float.MIN_VALUE;
			boolean lastWasSpace = false;
			for (Object o : shapes) {
				ElementGroup lg;
				if (!lines.isEmpty() && !lastWasSpace) {
					lg = (ElementGroup) lines.get(lines.size() - 1);
				} else {
					lg = new ElementGroup();
					lines.add(lg);
					lastWasSpace = false;
				}

				PaintedShape ps = (PaintedShape) o;

				if (ps instanceof GlyphShape) {
					GlyphShape gly = (GlyphShape) ps;
					if (!Character.isWhitespace(gly.getCharacter())) {
						float csize = gly.getSize();
						if (csize != size) {
							// adjacent glyphs with different sizes are on different lines
							lg = new ElementGroup();
							lines.add(lg);
						}
						size = csize;
						lg.add(ps);
					}
				} else { // non glyph
					lg.add(ps);
				}	
			}
			items.addAll(lines);
			break;
		}
		// Any other delivery adds no groups for the remaining shapes, so only the background and
		// highlight groups are returned.
		default:
			break;
		}

		/* grouping can be unformed. prevent zero size. */
		Iterator i = items.iterator();
		while (i.hasNext()) {
			ElementGroup grp = (ElementGroup)i.next();
			if (grp.isEmpty())
				i.remove();
		}

		/* be nice. set a child property if all the group children are the same type */
		for (ElementGroup g: (List<ElementGroup>) items) {
			// A group whose children all share a type takes that type, which is how isBackground
			// recognises the background group in paintTransition and layoutTimings. Removing empty
			// groups first keeps arr[0] valid.
			PaintedShape[] arr = g.toArray();
			String type = (String) arr[0].getProperty("type");
			if (type != null) {
				int ix = 1;
				for ( ; ix < arr.length; ix++) {
					String ct = (String) arr[ix].getProperty("type");
					if (!type.equals(ct)) {
						type = null;
						break;
					}
				}
				
				if (type != null) {
					g.setProperty("type", type);
				}
			}
			
		}

		return items;
	}

	@SuppressWarnings("unchecked")
	private void layoutTimings (List items) {
		
		// With no groups nothing is timed; a single group spans the whole timeline.
		if (items.size() == 0 ) return;
		
		if (items.size() == 1) {
			((ElementGroup)items.get(0)).setProperty(START_TIME_KEY, 0.0f);
			((ElementGroup)items.get(0)).setProperty(END_TIME_KEY, 1.0f);
			return;
		}
		
		PaintedShape[] shapes = (PaintedShape[]) items.toArray(new PaintedShape[items.size()]);
		double totalArea = 0;
	
		Rectangle bounds = null;

		for (ElementGroup pse : (List<ElementGroup>) items) {
			Rectangle r = pse.getPixelBounds();

			if (bounds == null) {
				bounds = r;
			} else {
				bounds.add(r);
			}

			double area = r.getWidth() * r.getHeight();
			totalArea += area;
			
			pse.setProperty(COST_KEY, area);
		}

		// Only the first group is checked because splitByDelivery puts the background group first
		// when there is one. Its cost is cut to a 32nd: a background of 3200 with 800 of text
		// gives a total of 900, of which the background takes 100.
		ElementGroup e = (ElementGroup) items.get(0);
		if (isBackground(e)) {
			double background = (Double)e.getProperty(COST_KEY);
			
			totalArea -= background;
			background /= 32; /* background market share */
			e.setProperty(COST_KEY, background);
			totalArea += background;
		}
		
		List<ElementGroup>highlights = new ArrayList();
		for (ElementGroup pse : (List<ElementGroup>) items) {
			if (isHighlight(pse)) {
				highlights.add (pse);
			}
		}

		// Highlight groups are moved to the end of the timeline while the other groups keep their
		// order.
		List<ElementGroup> ranges = new ArrayList<ElementGroup>(items.size());
		ranges.addAll(items);
		ranges.removeAll(highlights);
		ranges.addAll(highlights);
		
		// Windows are laid end to end in proportion to cost. Each is then widened by 9/8 around
		// its midpoint and clamped to [0, 1], so neighbours overlap. Costs 100 and 300 give [0,
		// 0.25] and [0.25, 1], widened to [0, 0.265625] and [0.203125, 1].
		double runningSum = 0;
		for (ElementGroup pse : ranges) {
			Double cost = (Double)pse.getProperty(COST_KEY);
			
			float start = (float) runningSum;
			float end = (float) (start + cost / totalArea);
			runningSum += cost / totalArea;

			float alteredSpan = (end - start);
			alteredSpan = alteredSpan * 9.0F / 8.0F;

			float midPoint = (end + start) / 2.0F;

			float bottom = Math.max(0, midPoint - alteredSpan / 2);
			float top = Math.min(1, midPoint + alteredSpan / 2);

			pse.setProperty(START_TIME_KEY, bottom);
			pse.setProperty(END_TIME_KEY, top);
			
		} 
	}
}
