/*
 * Resets the amplification level of the section's audio type to 1.0 and stores it as the last used
 * setting. It then applies the level and announces the reset on the section's reset button through
 * the accessibility helper.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.AudioSettings;
import com.lorromex.common.accessibility.AccessibilityHelper;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.modify.AudioSettings.SaveAsLastUsed;

class AudioLevelResetListener implements ActivationListener {
    final AudioLevelsSection owner;

    AudioLevelResetListener(final AudioLevelsSection section) {
        this.owner = section;
    }
    
    @Override
    public void onActivate(final EditButton editButton) {
        this.owner.body.modSelections.getAudioSettings().setAmpLevel(this.owner.type, 1.0f, AudioSettings.SaveAsLastUsed.save);
        this.owner.applyLevel();
        AccessibilityHelper.showConfirmation(this.owner.body.properties, this.owner.resetButton, "edit2.sidebar.audio.levels.reset");
    }
}
