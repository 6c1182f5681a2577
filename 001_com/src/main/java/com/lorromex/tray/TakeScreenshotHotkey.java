/*
 * Callback for the take-screenshot hotkey registered by TrayHotkeys. It logs the press, on Windows
 * first lets other processes take focus, and sends the takeScreenshot command asynchronously. It
 * then tracks the action as takeScreenshot.
 */
package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.StringCallback;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

final class TakeScreenshotHotkey implements StringCallback {
    @Override
    public void accept(String hotkey) {
        Logger3.info((Object) "Hotkey is for \"Take Screenshot\".  Taking screenshot ...");
        if (PlatformUtils.isWindows()) {
            Native.setAllowOtherProcessesToTakeFocus();
        }
        AppConstants.Command.takeScreenshot.sendAsync();
        TrayHotkeys.trackHotkeyAction("takeScreenshot");
    }
}
