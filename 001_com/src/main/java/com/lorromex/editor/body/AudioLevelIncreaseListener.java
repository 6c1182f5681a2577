/*
 * Raises the amplification level of the section's audio type by one decibel. The linear level is
 * turned into decibels, increased by 1, turned back, stored as the last used setting, and then
 * applied by the section.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.AudioSettings;
import com.lorromex.AudioUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.modify.AudioSettings.SaveAsLastUsed;

class AudioLevelIncreaseListener implements ActivationListener {
    final AudioLevelsSection owner;

    AudioLevelIncreaseListener(final AudioLevelsSection section) {
        this.owner = section;
    }
    
    @Override
    public void onActivate(final EditButton editButton) {
        final float level = this.owner.body.modSelections.getAudioSettings().getAmpLevel(this.owner.type);
        this.owner.body.modSelections.getAudioSettings().setAmpLevel(this.owner.type, AudioUtils.fromDecibels(AudioUtils.toDecibels(level) + 1.0f), AudioSettings.SaveAsLastUsed.save);
        this.owner.applyLevel();
    }
}
