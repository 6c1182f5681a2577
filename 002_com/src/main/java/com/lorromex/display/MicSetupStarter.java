/*
 * Starts microphone setup on a new thread when its button is invoked. Nothing starts if micSetup
 * is already set, if the player's mic setting is null or "NONE", or if the platform turns mic
 * setup off.
 */
package com.lorromex.display;

import com.lorromex.capture.MicSetup;
import com.lorromex.common.Platform;

class MicSetupStarter implements Action {
    final PlayerControlsController player;
    final ButtonItem area;
    MicSetup micSetup;

    MicSetupStarter(final PlayerControlsController player, final ButtonItem area) {
        this.player = player;
        this.area = area;
        this.micSetup = null;
    }

    public void invoke(final ButtonItem item) {
        if (this.micSetup != null) return;
        if (this.player.micSetting.getValue() == null || this.player.micSetting.getValue().equals("NONE")) return;
        if (Platform.isMicSetupDisabled()) return;
        new Thread(new PlayerMicSetupTask(this)).start();
    }
}
