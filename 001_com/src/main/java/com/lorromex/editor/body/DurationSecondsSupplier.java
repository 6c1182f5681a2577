/*
 * Supplies the music fade-in time, stored in milliseconds, as whole seconds for an edit control.
 * Integer division truncates, so 2500 ms reads as 2.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

class DurationSecondsSupplier implements Supplier {
    final AudioLevelsSection owner;

    DurationSecondsSupplier(final AudioLevelsSection section) {
        this.owner = section;
    }
    
    public Integer getDurationSeconds() {
        return this.owner.body.modSelections.getAudioSettings().getFadeInMusicMS() / 1000;
    }
    
    @Override
    public Object get() {
        return this.getDurationSeconds();
    }
}
