package com.lorromex.modify;

import java.awt.Dimension;

/**
 * Base of the selection handlers that read a section's media by chunk name. imageReader is the
 * selection list whose temp dir holds the chunks; durations are asked through cachedDuration and
 * frame sizes through getFrameSize.
 */
public abstract class SelectionMediaSource extends AudioSelectionBase {
    protected final ModSelections imageReader;

    public SelectionMediaSource(ModSelections selections) {
        super(selections);
        this.imageReader = selections;
    }

    protected abstract long cachedDuration(String chunkName);

    public abstract Dimension getFrameSize(String baseName);
}
