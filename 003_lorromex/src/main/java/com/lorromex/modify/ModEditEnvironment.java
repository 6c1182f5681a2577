package com.lorromex.modify;

/**
 * What an edit's editor may ask of the running edit task.
 */
public interface ModEditEnvironment {

    /** Whether an existing edit is being changed rather than a new one made. */
    boolean isEditing();

    /** The recording's overall zoom, or null when it has none. */
    ZoomInfo getZoomInfo();
}
