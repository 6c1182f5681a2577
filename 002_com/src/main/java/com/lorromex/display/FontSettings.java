package com.lorromex.display;

import java.awt.Font;

/**
 * Result of CountdownOverlay.fitFontToBounds: height is the ascent reached when growing, width the
 * text width in font.
 */
class FontSettings {
    Font font;
    int width;
    int height;
}
