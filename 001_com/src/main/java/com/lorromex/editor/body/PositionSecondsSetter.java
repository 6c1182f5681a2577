/*
 * Writes a value given in seconds as the music fade-in time in milliseconds, so 4 becomes 4000,
 * and saves it as the last used setting.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.AudioSettings;
import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioSettings.SaveAsLastUsed;

class PositionSecondsSetter implements ResultCallback {
    final AudioLevelsSection owner;

    PositionSecondsSetter(final AudioLevelsSection section) {
        this.owner = section;
    }
    
    public void setPositionSeconds(final Integer seconds) {
        this.owner.body.modSelections.getAudioSettings().setFadeInMusicMS(seconds * 1000, AudioSettings.SaveAsLastUsed.save);
    }
    
    @Override
    public void onResult(final Object o) {
        this.setPositionSeconds((Integer)o);
    }
}
