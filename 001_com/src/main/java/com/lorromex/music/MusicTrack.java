/*
 * A selectable track: its id, name, label, chosen value, and an optional audio source for
 * previews.
 */
package com.lorromex.music;

import com.lorromex.AudioSource2;

import java.io.IOException;

public interface MusicTrack {
    MusicId getId();

    String getLabel(boolean selected);

    String getName();

    Object getValue();

    boolean hasPreview();

    AudioSource2 openSource() throws IOException;
}
