package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

/**
 * Audio offset in whole seconds.
 */
class DurationSecondsSupplier2 implements Supplier {
    final AudioLevelsSection owner;

    DurationSecondsSupplier2(AudioLevelsSection section) {
        this.owner = section;
    }

    public Integer getSeconds() {
        // Integer division truncates toward zero, so 2500 ms gives 2 and -1500 ms gives -1.
        return owner.body.selections.getAudioSettings().getFadeOutMusicMS() / 1000;
    }

    @Override
    public Object get() {
        return getSeconds();
    }
}
