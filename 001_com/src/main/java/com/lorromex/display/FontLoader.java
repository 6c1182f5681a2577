/*
 * Registers bundled TrueType fonts with the local graphics environment. File names come from the
 * properties load.font0, load.font1 and so on, and each is read from the /skin-fonts/ resources.
 */
package com.lorromex.display;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;

import com.lorromex.common.Logger3;

/**
 * Optionally loads and registers available fonts
 */
class FontLoader implements Runnable {
    final DisplayProperties properties;
    FontLoader(DisplayProperties props) {
        properties = props;
    }

    @Override
    public void run() {
        try {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            int ii = 0;
            String square2;
            // Numbering must be contiguous, because the first missing index ends the loop. A load
            // that fails also skips every remaining font.
            while((square2 = properties.properties.getProperty("load.font"+(ii++))) != null) {
                try (InputStream fontStream = getClass().getResourceAsStream("/skin-fonts/"+square2)) {
                    Font ttf2 = Font.createFont(Font.TRUETYPE_FONT, fontStream);
                    Logger3.debug((Object) ("Registering font: "+ttf2));
                    ge.registerFont(ttf2);
                }
            }
        } catch(Exception ex) {
            Logger3.error("Failed to load fonts.", ex);
        }
    }
}
