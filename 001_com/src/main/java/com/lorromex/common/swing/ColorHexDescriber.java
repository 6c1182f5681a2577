/*
 * Whenever the dropper's paint changes, writes its color as an uppercase "#RRGGBB" string into the
 * content button's accessible description.
 */
package com.lorromex.common.swing;

import java.awt.Color;

import javax.swing.event.ChangeEvent;

class ColorHexDescriber implements PaintChangeListener {

    ColorHexDescriber (JEyeDropper dropper) {
                this.dropper = dropper;
            }

    @Override
    public void paintChanged (ChangeEvent event, boolean adjusting) {
        Color color = (Color) dropper.getColorModel().getValue();
        String value = Integer.toHexString (color.getRGB ()); 
        // getRGB packs alpha into the top byte, so opaque blue gives "ff0000ff", which becomes
        // "#0000FF". The zero padding only matters when alpha is zero and leading digits vanish
        // from the hex string.
        while (value.length () < 6) {
            value = "0" + value;        
        }
        
        // Remove alpha channel
        if (value.length () > 6) {
            value = value.substring (value.length () - 6);
        }
        
        value = '#' + value.toUpperCase ();
        
        dropper.contentButton.getAccessibleContext ().setAccessibleDescription (value);        
    }
                
    final JEyeDropper dropper;
}
