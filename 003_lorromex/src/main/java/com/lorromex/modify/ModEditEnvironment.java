package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.SelectionSet;
import com.lorromex.capture.MicService;
import com.lorromex.capture.VideoService;
import com.lorromex.display.ResourceRoot;

import java.awt.Container;
import java.awt.Dimension;

/**
 * What an edit's editor may ask of the running edit task. The section filters see it as the
 * section (ModSection), the edit (Edit) or the cut (EditSection) it works on; the editors that
 * take an EditorContext see it through EnvironmentEditorContext.
 */
public interface ModEditEnvironment extends ModSection, Edit, EditSection {

    /** The label (argument string) the edit was started with. */
    String getLabel();

    /** The name of the edit's files (capture name, ".", index). */
    String getFileName();

    ResourceRoot getFrameDisplay();

    MicService getMicService();

    VideoService getVideoService();

    Dimension getOriginalSize();

    Dimension getOutputSize();

    long getEditLengthMS();

    /** The frame rate to record at. */
    int getTrackIndex();

    Container getContainer();

    /** How much longer the recording may get (ms). */
    long getRemainingMS();

    FrameSource getFrameSource();

    FrameSource getMouseSource();

    /** Null when the recording has no audio. */
    FrameSource getAudioSource();

    long getTotalDurationMS();

    long getStartMS();

    long getLengthMS();

    /** Null when the recording has no web cam. */
    SelectionSet getSelectionSet();

    void update(String variant, int numFiles);

    /** Whether an existing edit is being changed rather than a new one made. */
    boolean isEditing();

    /** The recording's overall zoom, or null when it has none. */
    ZoomInfo getZoomInfo();

    // The section, edit and cut under the names their filters use.

    default String getName() {
        return getFileName();
    }

    default Dimension getSize() {
        return getOriginalSize();
    }

    default int getFrameRate() {
        return getTrackIndex();
    }

    default long getMaxDurationMs() {
        return getRemainingMS();
    }

    default ResourceRoot getPreferences() {
        return getFrameDisplay();
    }

    default Object getWebcam() {
        return getSelectionSet();
    }

    default String getPath() {
        return getFileName();
    }

    default long getLength() {
        return getLengthMS();
    }

    default String getValue() {
        return getLabel();
    }

    default long getStart() {
        return getStartMS();
    }

    default long getTotal() {
        return getTotalDurationMS();
    }

    default void put(String key, int value) {
        update(key, value);
    }

    default long getCutStartMS() {
        return getStartMS();
    }

    default long getCutLenMS() {
        return getLengthMS();
    }

    default long getTotalMS() {
        return getTotalDurationMS();
    }
}
