package com.lorromex.common;

/**
 * Hotkey entries carry the name of their hotkey setting. The last-active-tab entries use the
 * no-argument constructor, so getHotkeySetting returns null for them.
 */
public enum TrayConstants$StateKey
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

   private TrayConstants$StateKey() { }

   private TrayConstants$StateKey(String hotkeySetting) {
      trackHotkeySetting = hotkeySetting;
   }

   public String getHotkeySetting() {
      return trackHotkeySetting;
   }
}
