/*
 * Handles the full-screen screenshot hotkey that TrayHotkeys registers. It logs the press and, on
 * Windows only, first lets other processes take focus. It then sends the immediate full-screen
 * screenshot command asynchronously and tracks the action as takeScreenshotImmediately.
 */
package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.StringCallback;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

final class FullScreenScreenshotHotkey implements StringCallback {
    @Override
    public void accept(String hotkey) {
        Logger3.info((Object) "Hotkey is for \"Take Full Screen Screenshot Immediately\".  Taking full screen screenshot right now ...");
        if (PlatformUtils.isWindows()) {
            Native.setAllowOtherProcessesToTakeFocus();
        }
        AppConstants.Command.takeFullScreenScreenshotImmediately.sendAsync();
        TrayHotkeys.trackHotkeyAction("takeScreenshotImmediately");
    }
}
