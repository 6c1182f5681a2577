/*
 * Describes a Swing line border by color, thickness and rounding, and builds it on request. parse
 * gives a gray, 1-pixel, rounded default for null, and otherwise reads the text form
 * Color|Thickness|Rounded.
 */
package com.lorromex.display;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class LineBorderSpec {

    private Color color;
    private int thickness;
    private boolean rounded;

    public LineBorderSpec() {
        this(Color.GRAY, 1, true);
    }
    
    public LineBorderSpec(Color color, int thickness, boolean rounded) {
        
        this.color = color;
        this.thickness = thickness;
        this.rounded = rounded;
    } 

    public Color getColor() {
        return color;
    }
    
    public int getThickness() {
        return thickness;
    }
    
    private LineBorderSpec(String s) {
        
        // The pipe is escaped because split takes a regex. Trailing empty fields are dropped, so a
        // value ending in a pipe has too few parts and throws IllegalArgumentException.
        String[] piped = s.split("\\|");
        if (3 != piped.length) {
            throw new IllegalArgumentException("Format is \"Color|Thickness|Rounded\"");
        }
        color = DisplayProperties.parseRgbColor(piped[0]);
        // A non-numeric thickness throws NumberFormatException.
        thickness = Integer.parseInt(piped[1]);
        // Any text other than true, in any case, gives false.
        rounded = Boolean.parseBoolean(piped[2]);
    }
    
    static LineBorderSpec parse(String s) {
        
        return null == s ? new LineBorderSpec() : new LineBorderSpec(s);
    }
    
    public Border createBorder() {
        
        return BorderFactory.createLineBorder(color, thickness, rounded);
    }
}
