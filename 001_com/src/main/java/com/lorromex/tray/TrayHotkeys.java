/*
 * Reads the four configured hotkey strings from the tray state and maps each non-empty one to the
 * callback for its action. It hands that map to Native and then starts native hotkey handling.
 * unregisterHotkeys stops Native, removes the same keys and clears the map, so registration and
 * removal share one static map. Each hotkey callback reports its use through trackHotkeyAction.
 * Any Throwable in either path is logged and not rethrown.
 */
package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.common.Analytics;
import com.lorromex.common.Logger3;
import com.lorromex.common.TrayConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrayHotkeys {

    /**
     * Keyed by hotkey string. If two actions get the same string, the later put replaces the
     * earlier. The put order is view recordings, start recorder, take screenshot, then full-screen
     * screenshot.
     */
    private static Map hotkeyListeners = new ConcurrentHashMap<>();

    public static void registerHotkeys() {
        try {
            String viewRecorderHotkey = (String) TrayUi.logger.getValue((Enum)TrayConstants.StateKey.HotkeyViewRecordings, (Object) "");
            String startRecorderHotkey = (String) TrayUi.logger.getValue((Enum)TrayConstants.StateKey.HotkeyStartRecorder, (Object) "");
            String takeScreenshotHotkey = (String) TrayUi.logger.getValue((Enum)TrayConstants.StateKey.HotKeyTakeScreenshot, (Object) "");
            String takeScreenshotImmediatelyHotkey = (String) TrayUi.logger.getValue((Enum)TrayConstants.StateKey.HotKeyTakeFullScreenScreenshotImmediately, (Object) "");
            // A null or empty value, which is also the default passed to getValue, means the
            // action has no hotkey, so it is skipped.
            if (null != viewRecorderHotkey && !viewRecorderHotkey.isEmpty()) {
                Logger3.infoFormat("Adding \"View Recordings\" hotkey \"%s\"", viewRecorderHotkey);
                hotkeyListeners.put(viewRecorderHotkey, new ViewRecordingsHotkey());
            }
            if (null != startRecorderHotkey && !startRecorderHotkey.isEmpty()) {
                Logger3.infoFormat("Adding \"Start Recorder\" hotkey \"%s\"", startRecorderHotkey);
                hotkeyListeners.put(startRecorderHotkey, new StartRecorderHotkey());
            }
            if (null != takeScreenshotHotkey && !takeScreenshotHotkey.isEmpty()) {
                Logger3.infoFormat("Adding \"Take Screenshot\" hotkey \"%s\"", takeScreenshotHotkey);
                hotkeyListeners.put(takeScreenshotHotkey, new TakeScreenshotHotkey());
            }
            if (null != takeScreenshotImmediatelyHotkey && !takeScreenshotImmediatelyHotkey.isEmpty()) {
                Logger3.infoFormat("Adding \"Take Full Screen Screenshot Immediately\" hotkey \"%s\"", takeScreenshotImmediatelyHotkey);
                hotkeyListeners.put(takeScreenshotImmediatelyHotkey, new FullScreenScreenshotHotkey());
            }
            // All listeners are added before Native.start is called.
            Native.addHotKeyListeners(hotkeyListeners);
            Native.start();
        } catch (Throwable ex) {
            Logger3.error("Failed to start tray hotkeys.", ex);
        }
    }

    static void trackHotkeyAction(String action) {
        Analytics.track("AppTrayHotkeyAction", "action", action);
    }

    public static void unregisterHotkeys() {
        try {
            Logger3.info((Object) "Removing tray hotkeys.");
            // Stops native handling first and clears the map last, so the map's keys are still
            // present when they are passed to removeHotKeyListeners.
            Native.stop();
            Native.removeHotKeyListeners(hotkeyListeners.keySet());
            hotkeyListeners.clear();
        }
        catch (Throwable ex) {
            Logger3.error("Failed to remove tray hotkeys", ex);
        }
    }
}
