/*
 * Colour handler that shows a gradient swatch. When the overlay's fill type is the simple
 * gradient, it also appends the derived end colour to the formatted text. The end colour comes
 * from OutlineFillValue.shadeColor applied to the chosen colour, the same rule GradientPaintPicker
 * uses when painting.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OutlineFillValue;
import com.lorromex.edit.value.control.ValueEditor;
import com.lorromex.edit.value.handler.ColorValueHandler;

import java.awt.Color;

import javax.swing.Icon;

final class GradientColorValueHandler extends ColorValueHandler {
	GradientColorValueHandler(boolean showGrayText, boolean allowTransparent, ValueEditor valueEditor) {
		super(showGrayText, allowTransparent, valueEditor);
	}
	
	@Override
	protected Icon createIcon(Overlay overlay) {
		return new GradientPaintPicker(this, overlay);
	}

	@Override
   public String formatValue(DisplayProperties p, Overlay overlay, Object value, boolean abbrev, boolean menu) {
		return formatColor(p, overlay, (Integer)value, abbrev, menu);
   }

	@Override
	public String formatColor(DisplayProperties p, Overlay overlay, Integer color, boolean abbrev, boolean menu) {
		String result = super.formatColor(p, overlay, color, abbrev, menu);
		if (overlay.getValue(OutlineValueType.fill_type) == OutlineFillValue.fill_simple_gradient) {
			Color fromColor = new Color(color, true);
			int toColorValue = OutlineFillValue.shadeColor(fromColor).getRGB();
			// The shaded colour's signed RGB int goes just before the last double quote, so text
			// ending in a quote becomes the text, then a colon and the number, then the quote.
			int quoteIndex = result.lastIndexOf("\"");
			result = result.substring(0, quoteIndex) + ":" + toColorValue
					+ result.substring(quoteIndex);
		}
		return result; 
	}
}
