/*
 * Callback for the start-recorder hotkey registered by TrayHotkeys. It logs the press, on Windows
 * first lets other processes take focus, and sends the recorder command asynchronously. It then
 * tracks the action as launchRecorder.
 */
package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.StringCallback;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

final class StartRecorderHotkey implements StringCallback {
    @Override
    public void accept(String hotkey) {
        Logger3.info((Object) "Hotkey is for \"Start Recorder\".  Opening App in recorder mode ...");
        if (PlatformUtils.isWindows()) {
            Native.setAllowOtherProcessesToTakeFocus();
        }
        AppConstants.Command.recorder.sendAsync();
        TrayHotkeys.trackHotkeyAction("launchRecorder");
    }
}
