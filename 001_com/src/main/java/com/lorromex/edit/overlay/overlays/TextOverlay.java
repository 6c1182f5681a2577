/*
 * Text overlay whose size and location come from its TextOverlayRenderer and cannot be set
 * directly. The text sits either at a stored textPosition or, when pointerPosition is set, at a
 * position derived so the pointer tip lands on that parent-relative point. The pointer value holds
 * the tip's offset from the text. Font size and maximum width share one TextFontAndMaxWidthValue,
 * so each setter rebuilds it and keeps the other field. The default font size is the largest that
 * fits the word "Text" across the container width.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.editors.text.TextEditor;
import com.lorromex.edit.value.TextBackgroundType;
import com.lorromex.edit.value.TextFontAndMaxWidthValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.TextValueType;
import com.lorromex.editor.Editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Overlay that shows multi-line text with an optional background and pointer.
 */
public class TextOverlay extends BaseOverlay {

	public static String getDefaultText() {
		return Editor.getDisplayProperties().getString("edit2.overlay.text", "default");
	}

	@Override
	public Dimension getSize() {
		return ((TextOverlayRenderer) getHandler()).hasCustomShape();
	}

	@Override
	public Point getPosition() {
		return ((TextOverlayRenderer) getHandler()).getLocation();
	}

	@Override
	public void setPosition(Point position) {
		// Both setters throw IllegalAccessError; the text is placed through movePointer and
		// setPointerOffset instead.
		throw new IllegalAccessError("We shouldn't be calling this!");
	}

	@Override
	public void setSize(Dimension size) {
		throw new IllegalAccessError("We shouldn't be calling this!");
	}

	/**
	 * With pointerPosition unset, the stored textPosition is used. Otherwise the text sits at the
	 * restored anchor minus the pointer offset, so an anchor at (200,150) with offset (36,75) puts
	 * the text at (164,75).
	 */
	public Point getTextPosition() {
		Point pointerPositionDelta = (Point) getValue(TextValueType.pointerPosition);
		if (pointerPositionDelta.equals(EditValueType.unsetPosition)) {
			return (Point) getValue(TextValueType.textPosition);
		} else {
			Point requestedPointerPosition = getParent().restorePoint(pointerPositionDelta);
			Point localPointerPosition = getPointer();
			return new Point(requestedPointerPosition.x - localPointerPosition.x, requestedPointerPosition.y
					- localPointerPosition.y);
		}
	}

	/**
	 * Here p is taken as the new text position. When the pointer is anchored and shown, the anchor
	 * stays and the offset becomes anchor minus p, so the text moves while the tip stays put.
	 * Otherwise textPosition takes p and the anchor is cleared.
	 */
	public void movePointer(Point p) {
		Point pointerPositionDelta = (Point) getValue(TextValueType.pointerPosition);
		if (!pointerPositionDelta.equals(EditValueType.unsetPosition) && hasBackgroundPointer()) {
			Point requestedPointerPosition = getParent().restorePoint(pointerPositionDelta);
			setValue(TextValueType.pointer, new Point(requestedPointerPosition.x - p.x, requestedPointerPosition.y
					- p.y));
		} else {
			setValue(TextValueType.textPosition, p);
			setValue(TextValueType.pointerPosition, EditValueType.unsetPosition);
		}
	}

	public int getMaxWidth() {
		return ((TextFontAndMaxWidthValue) getValue(TextValueType.textFontAndMaxWidth)).getMaxWidth();
	}

	public String getText() {
		String text = (String) getValue(TextValueType.text);
		if (text != null && text.length() != 0) {
			return text;
		} else {
			return getDefaultText();
		}
	}

	public Font getFont() {
		// The font is built at size 12 and then resized with deriveFont, because the Font
		// constructor takes an int size while the stored size is a float.
		return new Font(getFontName(), Font.PLAIN, 12).deriveFont(getFontSize());
	}

	public Color getTextColor() {
		// Unlike the outline colours there is no alpha flag, so the high byte is ignored and the
		// colour is opaque.
		return new Color(((Integer) getValue(TextValueType.text_color)));
	}

	public void setMaxWidth(int maxWidth) {
		if (getMaxWidth() == maxWidth) {
			return;
		}
		setValue(TextValueType.textFontAndMaxWidth, new TextFontAndMaxWidthValue(getFontSize(), maxWidth));
	}

	public void setFontSize(float fontSize) {
		// An unchanged size returns early, so the size is saved to preferences under
		// TextOverlaySizeUsed only when it actually changes.
		if (getFont().getSize2D() == fontSize) {
			return;
		}

		setValue(TextValueType.textFontAndMaxWidth, new TextFontAndMaxWidthValue(fontSize, getMaxWidth()));
		Editor.getPrefs().put("TextOverlaySizeUsed", Float.valueOf(fontSize)).save();
	}

	public float getFontSize() {
		return ((TextFontAndMaxWidthValue) getValue(TextValueType.textFontAndMaxWidth)).getFontSize();
	}

	/**
	 * Only the stored text is checked, not the default text that getText may show instead. A null
	 * text skips the check.
	 */
	public String getFontName() {

		String loadedFontName = (String) getValue(TextValueType.text_font);

		String text = (String) getValue(TextValueType.text);
		if (text != null) {

			Font loadedFont = new Font(loadedFontName, Font.PLAIN, 12);
			// Verify characters are visible with this new font. If they
			// aren't, just use default font.
			for (char c : text.toCharArray()) {
				if (!loadedFont.canDisplay(c)) {
					return "SansSerif";
				}
			}
		}

		return loadedFontName;
	}

	/**
	 * Adds the pointer offset to the text position. When an anchor is set, this gives back the
	 * restored anchor point.
	 */
	public Point getAbsolutePointer() {
		Point pointerDelta = getPointer();
		Point textPosition = getTextPosition();
		return new Point(textPosition.x + pointerDelta.x, textPosition.y + pointerDelta.y);
	}

	public Point getPointer() {
		return (Point) getValue(TextValueType.pointer);
	}

	public void resetPointer(Point delta) {
		// Keeps an absolute anchor only if one was already set, so an unanchored pointer stays
		// unanchored.
		setPointerOffset(delta, !((Point) getValue(TextValueType.pointerPosition)).equals(EditValueType.unsetPosition));
	}

	/**
	 * The text position is read before the new offset is stored, because with an anchor set
	 * getTextPosition depends on the offset. The anchor is then rebuilt from that text position
	 * plus the new delta, so the text stays and the tip moves.
	 */
	public void setPointerOffset(Point delta, boolean keepAbsolutePosition) {
		if (getPointer().equals(delta)) {
			return;
		}

		Point textPosition = getTextPosition();
		setValue(TextValueType.pointer, delta);
		if (keepAbsolutePosition) {
			setValue(TextValueType.pointerPosition, getParent().adjustPoint(new Point(textPosition.x + delta.x,
					textPosition.y + delta.y)));
		}
	}

	public boolean hasBackgroundPointer() {
		// The pointer is shown only when both the flag is set and the background type is something
		// other than none.
		return ((Boolean) getValue(TextValueType.background_pointer)) && (getBackgroundType() != TextBackgroundType.none);
	}

	public Color getBackgroundColor() {
		return new Color(((Integer) getValue(TextValueType.background_color)));
	}

	public float getBackgroundOpacity() {
		// The opacity is stored as a percentage, so a stored 75 gives 0.75.
		return ((Integer) getValue(TextValueType.background_opacity)) / 100.0f;
	}

	public TextBackgroundType getBackgroundType() {
		return (TextBackgroundType) getValue(TextValueType.background_type);
	}

	@Override
	protected OverlayPainter createHandler() {
		return new TextOverlayRenderer(this);
	}

	@Override
	protected OverlayInputHandler createRenderer() {
		return new TextEditor(this);
	}

	@Override
	public Object getDefaultValue(EditValueType id, int containerSize, int margin, Overlay parent) {
		if (id == TextValueType.textPosition) {
			return new Point(margin, margin);
		}
		if (id == TextValueType.text) {
			return "Text";
		}
		if (id == TextValueType.textFontAndMaxWidth) {
			return new TextFontAndMaxWidthValue(fitFontSize("Text", containerSize - margin * 2), -1);
		}
		if (id == TextValueType.pointer) {
			return new Point(36, 75);
		}
		return super.getDefaultValue(id, containerSize, margin, parent);
	}

	/**
	 * Measures on a 1x1 image, starting at size 8 and growing one point while the text width plus
	 * twice the renderer padding still fits in size. It returns the last size that fitted. If even
	 * size 8 does not fit, the loop never runs and 7 is returned.
	 */
	private int fitFontSize(String text, int size) {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		Font f = new Font(getFontName(), Font.PLAIN, 8);
		int fs = f.getSize();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(f);
		int w = g2d.getFontMetrics().stringWidth(text);
		while ((w + (TextOverlayRenderer.getPadding(g2d.getFont()) * 2)) <= size) {
			g2d.setFont(f.deriveFont((float) ++fs));
			w = g2d.getFontMetrics().stringWidth(text);
		}
		return fs - 1;
	}
}
