package com.lorromex.edit.overlay.overlays;

import java.util.Map;

/**
 * An overlay that shows values of the edited media's options; it is handed them again each time
 * the overlays are rebuilt.
 */
public interface LinkedOverlay {
    void setMetadata(Map options);
}
