/*
 * Supplies the volume percent left after ducking for the section's type.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

class VolumePercentSupplier implements Supplier {
    final AudioLevelsSection owner;

    VolumePercentSupplier(AudioLevelsSection section) {
        this.owner = section;
    }

    public Integer getVolumePercent() {
        // Subtracts the ducking percent from 100, so a ducking percent of 30 yields 70.
        return Integer.valueOf(100 - owner.body.selections.getAudioSettings().getDuckingPercent(owner.type));
    }

    @Override
    public Object get() {
        return getVolumePercent();
    }
}
