/*
 * Result callback that stores a value in seconds as the music fade-out in milliseconds and saves
 * it as the last used setting.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioSettings;

class OffsetSecondsSetter implements ResultCallback {
    final AudioLevelsSection owner;

    OffsetSecondsSetter(AudioLevelsSection section) {
        this.owner = section;
    }

    public void setOffsetSeconds(Integer value) {
        // Multiplies by 1000, so a value of 5 becomes 5000 ms. A null value throws on intValue.
        owner.body.selections.getAudioSettings().setFadeOutMusicMS(value.intValue() * 1000, AudioSettings.SaveAsLastUsed.save);
    }

    @Override
    public void onResult(Object value) {
        setOffsetSeconds((Integer) value);
    }
}
