/*
 * Hands a media's audio settings out through the generic Supplier; each get() reads the media's
 * current audioSettings field.
 */
package com.lorromex.modify;

import com.lorromex.common.Supplier;

class AudioSettingsProvider implements Supplier {
    final ModifiedMedia media;

    AudioSettingsProvider(ModifiedMedia media) {
        this.media = media;
    }

    public AudioSettings getAudioSettings() {
        return this.media.audioSettings;
    }

    @Override
    public Object get() { return getAudioSettings(); }
}
