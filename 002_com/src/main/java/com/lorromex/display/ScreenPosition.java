/*
 * Parses an "x,y" or single-value position where each part is an integer or "center"; a null
 * string gives null, and a single value applies to both axes.
 */
package com.lorromex.display;

public class ScreenPosition {
    private String xSpec;
    private String ySpec;

    public static ScreenPosition parse(final String coords) {
        return (coords == null) ? null : new ScreenPosition(coords);
    }

    private ScreenPosition(final String coords) {
        // Parts after the second are ignored: "10,20,30" keeps 10 and 20; a bad part throws
        // NumberFormatException from validate.
        final String[] parts = coords.split(",");
        if (parts.length == 1) {
            this.xSpec = (this.ySpec = this.validate(coords));
        } else {
            this.xSpec = this.validate(parts[0]);
            this.ySpec = this.validate(parts[1]);
        }
    }

    private String validate(final String spec) {
        if (spec.equalsIgnoreCase("center")) return spec;
        // throws NumberFormatException for anything that is not a number
        Integer.valueOf(spec);
        return spec;
    }

    public int getX() {
        // Callers must check for "center" first, as Integer.valueOf throws NumberFormatException
        // on it.
        return Integer.valueOf(this.xSpec);
    }

    public int getY() {
        return Integer.valueOf(this.ySpec);
    }
}
