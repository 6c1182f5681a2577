package com.lorromex.edit;

import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.util.Map;

/**
 * What an overlayed selection reads from the edit it belongs to: the video size and duration, the
 * overlay timeline, the styles, the overlays by id and the mod selections.
 */
public interface EditContext {

    Dimension getSize();

    long getDuration();

    Timeline getTimeline();

    OverlayStyleService getStyleService();

    /**
     * The overlays made so far, by overlay id.
     */
    Map getStyleCache();

    ModSelections getSelections();
}
