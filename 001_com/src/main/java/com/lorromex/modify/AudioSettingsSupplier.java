/*
 * Supplies the audio settings of the owner's context, reading them afresh on every get call rather
 * than capturing them at construction.
 */
package com.lorromex.modify;

import com.lorromex.common.Supplier;

class AudioSettingsSupplier implements Supplier
{
    final NoiseRemovedAudioFactory owner;

    AudioSettingsSupplier(final NoiseRemovedAudioFactory owner) {
        super();
        this.owner = owner;
    }

    public AudioSettings getSettings() {
        return this.owner.context.audioSettings;
    }

    @Override
    public Object get() {
        return this.getSettings();
    }
}
