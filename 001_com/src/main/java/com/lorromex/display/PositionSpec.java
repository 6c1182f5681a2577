/*
 * Parses a position given as one value or as two comma-separated values, each either center or an
 * integer. Values are checked at parse time, and the getters parse them again, so a getter on a
 * center value throws NumberFormatException. For 10, center, getHorizontal returns 10.
 */
package com.lorromex.display;

public class PositionSpec {

    private String horizontal;
    private String vertical;
    
    public static PositionSpec parse(String spec) {
        
        return spec == null ? null : new PositionSpec(spec);
    }
    
    private PositionSpec(String spec) {
        
        String[] xy = spec.split(",");
        // Without a comma the whole spec, untrimmed, serves as both axes. Parts after the second
        // are ignored.
        if (xy.length == 1) {
            horizontal = vertical = parseValue(spec);
            return;
        }
        horizontal = parseValue(xy[0].trim());
        vertical = parseValue(xy[1].trim());
    }
    
    private String parseValue(String value) {

        if (value.equalsIgnoreCase("center")) {
            return value;
        }
        
        // Called only to validate, so a non-numeric value fails here with NumberFormatException.
        Integer.parseInt(value);
        return value;
    }
    
    public int getHorizontal() {
        return Integer.parseInt(horizontal);
    }
    
    public int getVertical() {
        return Integer.parseInt(vertical);
    }

    // Under the names the recorder's level images read them by.

    public int getX() {
        return getHorizontal();
    }

    public int getY() {
        return getVertical();
    }
}
