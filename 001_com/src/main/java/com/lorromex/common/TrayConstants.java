/*
 * Names the commands sent to the tray process and the keys of stored tray state. Command.isEnabled
 * asks CommandServerUtil to verify the command's name under "tray", and sendAsync runs a
 * CommandRunnable for it on a new thread. StateKey values may carry a hotkey setting name; the two
 * tab keys have none, so getHotkeySetting returns null for them.
 */
package com.lorromex.common;

public class TrayConstants {

    public enum Command {
        tray,
        trayAreYouAlive,
        trayExit,
        traySkipOneAppRelaunch,
        ;

        public boolean isEnabled() {
            return CommandServerUtil.verifyImageCommand("tray", this.name());
        }

        public void sendAsync() {
            ThreadUtils.startThread("Send Command Asynchronously", new CommandRunnable(this));
        }
    }

    public enum StateKey
    {
       //Hotkeys
       HotkeyViewRecordings("openEditor"),
       HotkeyStartRecorder("launchRecorder"),
       HotKeyTakeScreenshot("takeScreenshot"),
       HotKeyTakeFullScreenScreenshotImmediately("takeScreenshotImmediately"),

       // Last active tab
       LastActiveTabTrayPreferences,
       LastActiveTabTrayUi
       ;

       String trackHotkeySetting;

       private StateKey() { }

       private StateKey(String hotkeySetting) {
          trackHotkeySetting = hotkeySetting;
       }

       public String getHotkeySetting() {
          return trackHotkeySetting;
       }
    }
}
