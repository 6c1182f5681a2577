/*
 * Holds a text overlay's font size and wrap width, and when interpolating it eases both toward the
 * next key's values. Widths are measured by wrapping the overlay's text with
 * TextOverlayRenderer.wrapText and reading the width from the third element of the result. The
 * eased width is then snapped to nearby widths so it stays steady.
 */
package com.lorromex.edit.value;

import com.lorromex.common.AnimationUtils;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.overlays.TextOverlay;

import java.awt.Font;
import java.io.Serializable;

/**
 * This class holds both font size and max width and is responsible for automatically recalculating max width if needed
 */
public class TextFontAndMaxWidthValue implements OverlayValueInterpolator, Serializable
{
	private static final long serialVersionUID = 1L;
	private float m_fontSize = 25;
	/**
	 * -1 is also the limit interpolate passes to wrapText when it measures the eased font.
	 */
	private int m_maxWidth = -1;

	public TextFontAndMaxWidthValue()
	{
		//do nothing
	}

	public TextFontAndMaxWidthValue(float fontSize, int maxWidth)
	{
		m_fontSize = fontSize;
		m_maxWidth = maxWidth;
	}

	public float getFontSize()
	{
		return m_fontSize;
	}

	public int getMaxWidth()
	{
		return m_maxWidth;
	}

	@Override
	public Serializable interpolate(long elapsedMillis, long remainingMillis, Serializable v2, Overlay overlay)
	{
		// v2 must be a TextFontAndMaxWidthValue and overlay a TextOverlay, or these casts throw
		// ClassCastException.
		TextFontAndMaxWidthValue oth2 = (TextFontAndMaxWidthValue)v2;
		TextOverlay textOverlay = (TextOverlay)overlay;
		// The font is built at 12 and then given the float size through deriveFont, so fractional
		// sizes such as 25.5 survive.
		Font font1 = new Font(textOverlay.getFontName(), Font.PLAIN, 12).deriveFont(m_fontSize);
		Font font2 = new Font(textOverlay.getFontName(), Font.PLAIN, 12).deriveFont(oth2.m_fontSize);

		// Eases from this size toward v2's size, passing their difference as the change.
		float size = AnimationUtils.ease(elapsedMillis,
		                                                m_fontSize,
		                                                oth2.m_fontSize - m_fontSize,
		                                                remainingMillis);

		Font sizeFont = new Font(textOverlay.getFontName(), Font.PLAIN, 12).deriveFont(size);

		// Each key's wrapped width is measured with its own font size and its own max width.
		int w1 = (Integer) TextOverlayRenderer.wrapText(font1, getMaxWidth(), textOverlay.getText()).getThird();
		int w2 = (Integer) TextOverlayRenderer.wrapText(font2, oth2.getMaxWidth(), textOverlay.getText()).getThird();
		// The eased width is rounded to an int.
		int maxWidth = Math.round(AnimationUtils.ease(elapsedMillis, w1, w2 - w1, remainingMillis));

		int maxWidthAtSizeFont = (Integer) TextOverlayRenderer.wrapText(sizeFont, -1, textOverlay.getText()).getThird();

		// snap to nearby widths to avoid jitter
		if (Math.abs(maxWidth - maxWidthAtSizeFont) < 5)
		{
			// For example, an eased width of 248 against 245 at the current font differs by 3, so
			// 245 is used.
			maxWidth = maxWidthAtSizeFont;
		}

		// This check runs last, so when the width is within 5 of the target max width, the target
		// wins; 298 against 300 becomes 300.
		if (Math.abs(maxWidth - oth2.getMaxWidth()) < 5)
		{
			maxWidth = oth2.getMaxWidth();
		}

		return new TextFontAndMaxWidthValue(size, maxWidth);
	}

	@Override
	public String toString()
	{
		return "TextFontAndMaxWidthValue{" +
				"m_fontSize=" + m_fontSize +
				", m_maxWidth=" + m_maxWidth +
				'}';
	}
}
