package com.lorromex.modify;

import com.lorromex.display.ResourceRoot;

import java.awt.Dimension;

/**
 * The recording section an edit works on, as the section filters see it.
 */
public interface ModSection {

    String getName();

    /** The capture size to record at. */
    Dimension getSize();

    int getFrameRate();

    long getMaxDurationMs();

    /** Settings the section's recordings keep. */
    ResourceRoot getPreferences();

    /** The web cam recording of the section, or null when it has none. */
    Object getWebcam();
}
