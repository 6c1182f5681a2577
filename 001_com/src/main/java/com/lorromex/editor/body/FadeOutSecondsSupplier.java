package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

/**
 * Audio offset in whole seconds.
 */
class FadeOutSecondsSupplier implements Supplier {
    final AudioLevelsSection owner;

    FadeOutSecondsSupplier(AudioLevelsSection section) {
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
