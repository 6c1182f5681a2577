/*
 * Shows and edits a color stored as an ARGB integer. formatValue turns the integer into an HTML
 * image tag whose src encodes the color, the size, the opacity and a text color. When transparency
 * is allowed and alpha is zero, it returns a transparent-marker text instead. createEditor builds
 * a PaintPicker preloaded with the color, optionally with name components from a ValueEditor. A
 * ColorChangeListener writes each new pick back through the callback.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.paintpicker.PaintPicker;
import com.lorromex.display.paintpicker.SwatchIcon;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.control.ValueEditor;
import com.lorromex.editor.Editor;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ColorValueHandler extends AbstractEditValueHandler {

	/**
	 * When false, the picker ignores the stored alpha and the transparent marker is never shown.
	 */
	boolean allowTransparent;

	/**
	 * Selects gray rather than white text for a color that is neither selected nor focused.
	 */
	boolean useGrayText;

	/**
	 * Decides whether the picker offers its no-color button.
	 */
	boolean enabled = true;

	ValueEditor colorNameProvider;

	public ColorValueHandler() {
		this(false, false, null);
	}

	public ColorValueHandler(final boolean showGrayText, final boolean allowTransparent) {
		this(showGrayText, allowTransparent, null);
	}

	public ColorValueHandler(final boolean showGrayText, final boolean allowTransparent, final ValueEditor provider) {
	  // Both the title and the value are shown on the button.
	  super(true, true);
	  this.allowTransparent = allowTransparent;
		this.useGrayText = showGrayText;
		this.colorNameProvider = provider;
	}

	public String formatColor(
	            DisplayProperties display,
	            Overlay overlay,
	            final Integer value,
	            final boolean tableHasFocus,
	            final boolean isSelected) {
	    // The true flag keeps the high byte as alpha, so 0x00FF0000 has alpha 0 while 0xFFFF0000
	    // is opaque red.
	    final Color color = new Color(value, true);
	    if (allowTransparent && color.getAlpha()==0) {
	        return display.formatText("colorpicker",
	                "color.entries.entry.transparent.icon.editbutton.html");
	    }
	    // Alpha is scaled to a percentage with integer division: 255 gives 100, 128 gives
	    // 12800/255 = 50, and 0 gives 0.
	    int alphaInt = color.getAlpha()*100/255;
	    String colorText;
	    // The last two arguments come from createValueMap as the active and focused flags; the
	    // selected state takes precedence over focus, and focus takes precedence over the plain
	    // text color.
	    if (isSelected) {
	        colorText = "#ffffff";
	    } else {
	        if (tableHasFocus) {
	            // The hex string is padded with leading zeros to at least six digits, so "ff00"
	            // becomes "00ff00"; longer strings are kept whole.
	            String selectText = Integer.toHexString(HtmlPaneButtons.focusColor.getRGB());
	            while (selectText.length()<6) selectText = "0"+selectText;
	            colorText = "#"+selectText;
	        } else {
	            colorText = useGrayText ? "#8E99A4" : "#FFFFFF";
	        }
	    }
	    return "<img src=\"showColor:"+value+":20:20:"+
	                  alphaInt+":"+colorText+"\">";

	}

	public JComponent createColorPicker(
	        DisplayProperties display,
	        Overlay overlay,
	        Integer initialColor,
	        ValueCallback callback) {
	    // With allowTransparent false, Color treats the value as opaque and drops its alpha byte.
	    final Color color = new Color(initialColor, allowTransparent);
		ColorPickerComponents secondaryView = null;
	    // Without a name provider, the picker gets no secondary view.
	    if ( colorNameProvider != null) {
	       JComponent primaryComponent = colorNameProvider.createComponent(display,overlay);
	       JComponent secondaryComponent = colorNameProvider.createDetailComponent(display,overlay);
	       secondaryView = new ColorPickerComponents(this, primaryComponent, secondaryComponent);
	    }
		PaintPicker result = new PaintPicker(
    	        display,
    	        color,
    	        Editor.getWindowManager(),
    	        allowTransparent,
                   createIcon(overlay),
                   secondaryView
    	        );
        result.setIncludeNoColorButton(isEnabled());
        result.getSelectionModel().addChangeListener(
                new ColorChangeListener(this, result, callback));
        return result;
	}

	protected Icon createIcon(Overlay overlay) {
		return new SwatchIcon();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

    @Override
	public JComponent createEditor(
	    DisplayProperties display,
	        Overlay overlay,
	        Object value,
	        final ValueCallback callback) {
		return createColorPicker(display, overlay, (Integer) value, callback);
	}

	 @Override
	 public String formatValue(
		        DisplayProperties display,
		        Overlay overlay,
		        Object value,
		        boolean showTitle,
		        boolean showValue) {
	        return formatColor(display, overlay,(Integer)value, showTitle, showValue);
	 }

}
