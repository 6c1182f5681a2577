/*
 * Result of CountdownDisplay.fitFont: the chosen font, the measured text width and the ascent.
 */
package com.lorromex.display;

import java.awt.Font;

class FittedFont {
    public Font font;
    public int width;
    public int height;
}
