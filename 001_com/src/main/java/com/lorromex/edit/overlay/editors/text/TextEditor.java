/*
 * Edits a text overlay and also handles its input. moveTo captures a snapshot from the overlay and
 * its renderer: text position, pointer, text bounds, wrap width, font and callout positioning.
 * fitFont finds a font size whose line height, times a line factor, fits a target height.
 * applyFitResult compares that measurement with the snapshot and moves the text position and
 * pointer so the box grows toward the side its positioning allows. moveTo must therefore run
 * before applyFitResult, which reads the snapshot fields. refresh copies the overlay's text into
 * the text component unless ignoreEvents is set.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.AudioPeak;
import com.lorromex.display.Positioning;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.editors.AbstractOverlayEditor;
import com.lorromex.edit.overlay.editors.EditHandler;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.TextValueType;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.text.JTextComponent;

public class TextEditor extends AbstractOverlayEditor
		implements OverlayInputHandler {
	public TextEditor(TextOverlay overlay) {
		super(overlay);
	}

	static int fontSizeCap = 200;

	Point startPoint;
	Point endPoint;
	Rectangle bounds;
	Positioning positioning;
	Font font;
	private int fontSizeValue;
	AudioPeak textStyle;
	private Point startPointCache;
	private Point endPointCache;
	JTextComponent textComponent;
	boolean ignoreEvents;
	/**
	 * True only while refresh writes overlay text into the text component; the finally block
	 * clears it even if setText throws.
	 */
	boolean syncingText;

	OverlayCallback listener2;



	/**
	 * createHandler returns this, so the edit handler is always a TextEditorHandles bound to this
	 * editor.
	 */
	protected TextEditorHandles createLayout() {
		return new TextEditorHandles(this);
	}

	@Override
	public EditValueType[] getValueTypes() {
		return TextValueType.values();
	}

	@Override
	public void setCallback(OverlayCallback l) {
		listener2 = l;
	}

	/**
	 * Builds a new TextFieldEditor bound to this editor on every call.
	 */
	@Override
	public OverlayComponentFactory getComponentFactory() {
		return new TextFieldEditor(this);
	}

	@Override
	public void refresh() {
		if (ignoreEvents) {
			return;
		}
		syncingText = true;
		try {
			final String txt = ((TextOverlay) overlay).getText();
			// Copies only when the texts differ and the overlay text is not the default text, so
			// the default text never replaces what the component already shows.
			if (!textComponent.getText().equals(txt)) {
				if (!txt.equals(TextOverlay.getDefaultText())) {
					textComponent.setText(txt);
				}
			}
		} finally {
			syncingText = false;
		}
	}

	@Override
	public void moveTo(java.awt.Point p, boolean moveAll,
			OverlayViewport viewport) {
		// The moveAll argument is ignored; the superclass always receives false.
		super.moveTo(p, false, viewport);
		startPoint = ((TextOverlay) overlay).getTextPosition();
		endPoint = ((TextOverlay) overlay).getPointer();
		bounds = new Rectangle(
				((TextOverlayRenderer) (((TextOverlay) overlay).getHandler()))
						.getTextBounds());
		// The overlay's maximum width is stored here and passed below to wrapText as the wrap
		// width.
		this.fontSizeValue = ((TextOverlay) overlay).getMaxWidth();
		font = ((TextOverlay) overlay).getFont();
		positioning = ((TextOverlayRenderer) (((TextOverlay) overlay)
				.getHandler())).getPositioning();
		textStyle = TextOverlayRenderer.wrapText(((TextOverlay) overlay).getFont(),
				fontSizeValue, ((TextOverlay) overlay).getText());
		// Clearing both caches means later work starts from the positions captured in this call.
		startPointCache = null;
		endPointCache = null;
	}

	/**
	 * Grows or shrinks the box by the difference between the fitted layout and the snapshot
	 * bounds. The padding difference applies to both sides, hence the factor of two. Example: a
	 * fitted width of 120 against an old width of 100, with equal padding, gives diffWidth 20.
	 */
	void applyFitResult(FontLayout res) {
		int padding = (TextOverlayRenderer.getPadding(res.font)
				- TextOverlayRenderer.getPadding(font)) * 2;
		int diffWidth = (res.valueIndex - bounds.width) + padding;
		int diffHeight = (res.lineCount - bounds.height) + padding;
		// overlay changed, recompute position

		Positioning p = ((TextOverlayRenderer) ((TextOverlay) overlay)
				.getHandler()).getPositioning();
		// top spreads the box horizontally only: with diffWidth 20 the start moves 10 left and the
		// end 10 right. bottom does the same and also moves the start up and the end down by the
		// full diffHeight. left splits diffHeight vertically. right shifts the start left by the
		// full diffWidth. With no positioning, both axes are centred.
		if (p != null) {
			switch (p) {
				case top :
					((TextOverlay) overlay)
							.movePointer(new Point(startPoint.x - diffWidth / 2,
									startPoint.y));
					((TextOverlay) overlay)
							.resetPointer(new Point(endPoint.x + diffWidth / 2,
									endPoint.y));
					break;
				case bottom :
					((TextOverlay) overlay).movePointer(new Point(
							startPoint.x - diffWidth / 2, startPoint.y - diffHeight));
					((TextOverlay) overlay)
							.resetPointer(new Point(endPoint.x + diffWidth / 2,
									endPoint.y + diffHeight));
					break;
				case left :
					((TextOverlay) overlay).movePointer(new Point(startPoint.x,
							startPoint.y - diffHeight / 2));
					((TextOverlay) overlay).resetPointer(
							new Point(endPoint.x, endPoint.y + diffHeight / 2));
					break;
				case right :
					((TextOverlay) overlay).movePointer(new Point(
							startPoint.x - diffWidth, startPoint.y - diffHeight / 2));
					((TextOverlay) overlay)
							.resetPointer(new Point(endPoint.x + diffWidth,
									endPoint.y + diffHeight / 2));
					break;
			}
		} else {
			((TextOverlay) overlay).movePointer(new Point(
					startPoint.x - diffWidth / 2, startPoint.y - diffHeight / 2));
			((TextOverlay) overlay).resetPointer(new Point(
					endPoint.x + diffWidth / 2, endPoint.y + diffHeight / 2));
		}
		((TextOverlayRenderer) ((TextOverlay) overlay).getHandler())
				.hasStateChanged();
	}

	@Override
	protected EditHandler createHandler() {
		return createLayout();
	}

	/**
	 * Leaves the font unchanged when fixedHeight is zero or less. Otherwise it shrinks one point
	 * at a time, never below 12. It grows until it reaches the target or sizeCap (-1 means no
	 * cap), and steps back one size if a step overshoots. Example: factor 3, target 60, height 19
	 * gives 57, below target; the next size has height 21, giving 63, so the smaller font and 57
	 * are kept.
	 */
	final FontLayout fitFont(Font result, int fixedHeight, int factor,
			String value, int sizeCap) {
		FontLayout resultInfo = new FontLayout();
		// A 1×1 image exists only to obtain a Graphics2D for font metrics; it is disposed before
		// returning.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
				.createGraphics();
		int height;
		Font f = result;
		int fontSize = result.getSize();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(f);
		height = g.getFontMetrics().getHeight();
		if (fixedHeight > 0) {
			if ((height * factor) > fixedHeight) {
				while ((height * factor) > fixedHeight && fontSize > 12) {
					fontSize -= 1;
					f = new Font(result.getName(), result.getStyle(), fontSize);
					g.setFont(f);
					height = g.getFontMetrics().getHeight();
				}
			} else if ((height * factor) < fixedHeight) {
				while (true) {
					if ((height * factor) >= fixedHeight) {
						break;
					}
					if (sizeCap != -1 && fontSize >= sizeCap) {
						break;
					}
					fontSize += 1;
					f = new Font(result.getName(), result.getStyle(), fontSize);
					g.setFont(f);
					height = g.getFontMetrics().getHeight();
					if ((height * factor) > fixedHeight) {
						f = new Font(result.getName(), result.getStyle(),
								fontSize - 1);
						g.setFont(f);
						height = g.getFontMetrics().getHeight();
						break;
					}
				}
			}
		}
		// valueIndex holds the pixel width of value on one line in the final font; lineCount holds
		// the total height of factor lines, not a count of lines.
		resultInfo.font = f;
		resultInfo.valueIndex = g.getFontMetrics().stringWidth(value);
		resultInfo.lineCount = (height * factor);
		g.dispose();
		return resultInfo;
	}

}
