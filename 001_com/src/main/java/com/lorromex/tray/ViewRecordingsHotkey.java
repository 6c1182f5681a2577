/*
 * Callback for the view-recordings hotkey registered by TrayHotkeys. It logs the press, on Windows
 * first lets other processes take focus, and sends the recordings command asynchronously. It then
 * tracks the action as openEditor.
 */
package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.StringCallback;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

final class ViewRecordingsHotkey implements StringCallback {
    @Override
    public void accept(String hotkey) {
        Logger3.info((Object) "Hotkey is for \"View Recordings\".  Opening App in recordings mode ...");
        if (PlatformUtils.isWindows()) {
            Native.setAllowOtherProcessesToTakeFocus();
        }
        AppConstants.Command.recordings.sendAsync();
        TrayHotkeys.trackHotkeyAction("openEditor");
    }
}
