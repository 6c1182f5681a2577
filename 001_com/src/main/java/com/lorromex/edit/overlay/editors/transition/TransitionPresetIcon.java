/*
 * Paints a preset thumbnail: a black box that shows the preset's label animated by its transition,
 * framed by a border colored for the button state. The constructor reads the type, direction and
 * delivery for the side the map holds, then draws the label once through a ThumbnailGraphics with
 * items as its element list. On every paint, paintIcon hands items and a progress value to
 * TextTransitionRenderer, and it loops the animation while the icon is animated.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.common.awt.render.GraphicsWrapper;
import com.lorromex.common.awt.render.PaintedShape;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.editors.text.TextTransitionRenderer;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.TextTransitionDeliveryValue;
import com.lorromex.edit.value.type.OverlayTransitionDirectionValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.editor.Editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class TransitionPresetIcon implements Icon {
	List items = new ArrayList();
	Dimension size;
	OverlayTransitionValue.Type type;
	TextTransitionDeliveryValue delivery;
	boolean start;
	OverlayTransitionDirectionValue direction;
	boolean animated;
	boolean pressed;
	/**
	 * Transition progress runs from 0 to 1. It starts at the midpoint, 0.5, and changes only while
	 * the icon is animated.
	 */
	float progress;
	Color borderColor;

	public TransitionPresetIcon(Map overlay, boolean mouseOver, boolean pressed,
			String name) {
		progress = 0.5f;
		size = Editor.getResources().getSize("edit2.overlay.text.transitions.thumbnail");
		// The second flag picks the pressed border color before the first flag can pick rollover.
		// The first flag alone also turns on animation.
		String state = "normal";

		if (pressed) {
			state = "pressed";
		} else {
			if (mouseOver) {
				state = "rollover";
			}
		}
		borderColor = Editor.getResources().getColor(
				"edit2.overlay.text.transitions.thumbnail.border", "color."
						+ state);
		animated = mouseOver;
		this.pressed = pressed;

		// The map is treated as a start preset when it has the start transition key, and as an end
		// preset otherwise. The type may be a full OverlayTransitionValue or the bare Type that
		// TransitionPreset stores.
		if (overlay.containsKey(OverlayTransitionValueType.start)) {
			start = true;
			direction = (OverlayTransitionDirectionValue) overlay
					.get(OverlayTransitionDirectionValueType.start_direction);
			delivery = ((TextTransitionDeliveryValue) overlay
					.get(RichTextValueType.start_delivery));
			Object value = overlay.get(OverlayTransitionValueType.start);
			if (value instanceof OverlayTransitionValue) {
				type = ((OverlayTransitionValue) value).getType();
			} else {
				type = (OverlayTransitionValue.Type) value;
			}
		} else {
			start = false;
			direction = (OverlayTransitionDirectionValue) overlay
					.get(OverlayTransitionDirectionValueType.end_direction);
			delivery = ((TextTransitionDeliveryValue) overlay
					.get(RichTextValueType.end_delivery));
			Object value = overlay.get(OverlayTransitionValueType.end);
			if (value instanceof OverlayTransitionValue) {
				type = ((OverlayTransitionValue) value).getType();
			} else {
				type = (OverlayTransitionValue.Type) value;
			}

			// For end presets the stored direction is reversed before rendering.
			if (direction != null) {
				direction = direction.opposite();
			}
		}

		// The 1x1 image only supplies a Graphics2D and font metrics. The label is drawn through
		// the wrapper, and paintIcon then renders items.
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		GraphicsWrapper wrapper = new ThumbnailGraphics(this, graphics, items);
		Font font = Editor.getResources().getFont("edit2.overlay.text.transitions.thumbnail");
		name = ((name != null) ? name : getLabel(type));
		wrapper.setFont(font);
		Rectangle2D stringBounds = wrapper.getFontMetrics().getStringBounds(name, wrapper);
		wrapper.setColor(Color.white);
		// Centers the text. x is half the width minus half the text width. Because getY is
		// negative, the baseline sits half the ascent below the middle: a height of 40 and a getY
		// of -12 give y = 26.
		wrapper.drawString(name, (float) ((size.width / 2) - (stringBounds.getWidth() / 2)),
				(float) ((size.height / 2) - (stringBounds.getY() / 2)));
		wrapper.dispose();
		graphics.dispose();
	}

	private String getLabel(OverlayTransitionValue.Type type) {
		String slug = start ? "start" : "end";
		String name = Editor.getResources().getText("edit2.enumeditvaluehandler.overlay.transitions." + slug + "."
				+ type.name().toLowerCase() + ".value.html", new String[0]);
		return name;
	}

	@Override
	public void paintIcon(Component c, Graphics graphics, int x, int y) {
		long transitionLength = 2000L;
		long rollOverLength = 500L;
		if (animated) {
			// One loop lasts 3000 ms: 500 ms at progress 0, then 2000 ms rising linearly, then 500
			// ms at 1. At a stateTime of 1500, progress is (1500 - 500) / 2000 = 0.5.
			long stateTime = System.currentTimeMillis()
					% (transitionLength + (2 * rollOverLength));
			if (stateTime < rollOverLength) {
				progress = 0.0f;
			} else if (stateTime > (transitionLength + rollOverLength)) {
				progress = 1.0f;
			} else {
				progress = (float) (stateTime - rollOverLength)
						/ transitionLength;
			}
		}

		// Works on a copy, so the translation and clip do not carry over to the caller's Graphics.
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(x, y);
		g.clipRect(0, 0, getIconWidth(), getIconHeight());
		Rectangle clip = new Rectangle(0, 0, getIconWidth(), getIconHeight());
		g.setColor(Color.black);
		g.fillRect(0, 0, size.width, size.height);
		g.setRenderingHints(PaintedShape.renderingHints);
		OverlayTransitionInfo transitionInfo = new OverlayTransitionInfo(
				progress, transitionLength, start);
		Dimension parentSize = new Dimension(getIconWidth(), getIconHeight());
		ElementGroup group = new ElementGroup(items);
		RotatedRectangle bounds = new RotatedRectangle(group.getPixelBounds(),
				0.0);
		new TextTransitionRenderer().paintTransition(g, type, direction,
				delivery, bounds, parentSize, false, items, transitionInfo,
				false);

		if (borderColor != null) {
			g.setColor(borderColor);
			// Drawn at width - 1 and height - 1 so that the right and bottom edges stay inside the
			// clip.
			g.drawRect(0, 0, size.width - 1, size.height - 1);
		}

		if (type == OverlayTransitionValue.Type.none) {
			g.setColor(new Color(255, 255, 255, 100));
			// A none transition gets a faint centered line whose half-length is an eighth of the
			// width, for example 10 pixels for a width of 80.
			int lineWidth = ((((size.width / 2) * 1) / 4) / 1);
			g.drawLine((size.width / 2) - lineWidth, size.height / 2,
					(size.width / 2) + lineWidth, size.height / 2);
		}

		g.dispose();
		// Each animated paint asks the component and its parent to repaint again, which keeps the
		// loop running.
		if (animated) {
			c.repaint();
			c.getParent().repaint();
		}
	}

	@Override
	public int getIconWidth() {
		return size.width;
	}

	@Override
	public int getIconHeight() {
		return size.height;
	}

}
