/*
 * Dispatches one named command to the matching editor, tray or screenshot action, and runs as a
 * Runnable. The command is matched case-insensitively against AppConstants.Command names.
 * "showTrayUi" and recorder are matched by prefix, and any unmatched text is handed to
 * Editor.handleOpenArg. Several branches first raise the application on macOS. The full-screen
 * branch uses the static screenshotInAction flag on StartAppMain to refuse a capture while another
 * screenshot mode is set.
 */
package com.lorromex.editor;

import com.lorromex.Native;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.login.LoginLauncher;
import com.lorromex.tray.TrayPreferences;
import com.lorromex.tray.TraySessionManager;

import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

class CommandTask implements Runnable {

    /**
     * Raw command text, matched case-insensitively; for showTrayUi it is also parsed for its
     * numeric fields.
     */
    final String command;
    /**
     * Extra arguments, used only by the showTrayUi branch when calling ensureLogon.
     */
    final String[] args;
    final StartAppMain main;

    CommandTask(StartAppMain main, String command, String[] args) {
        this.main = main;
        this.command = command;
        this.args = args;
    }

    @Override
    public void run() {
        // Prefix match, so text after "showTrayUi" carries the screen device and offsets; this
        // branch is tested before all others.
        if (command.toLowerCase().startsWith("showTrayUi".toLowerCase())) {
            try {
                // Fields look like "showTrayUi-<device>-<x>-<y>"; a negative
                // offset shows up as an empty part followed by its digits.

                final String[] parts = command.split("-");
                // Four parts means both offsets are non-negative, five means one is negative and
                // six means both are. For example "showTrayUi-1--20-30" splits into showTrayUi, 1,
                // "", 20, 30, giving device 1, x -20 and y 30.
                if ((parts.length < 4) || (parts.length > 6)) {
                    throw new StartAppMain.AppArgumentException("Wrong number of arguments.");
                }
                // nextPart is a cursor that steps past the empty part left by a minus sign, so the
                // index of the y field depends on whether x was negative.
                int nextPart = 1;
                final int screenDeviceIndex = Integer.parseInt(parts[nextPart++]);
                final int screenOffsetX;
                if (parts[nextPart].isEmpty()) {
                    nextPart++;
                    screenOffsetX = -Integer.parseInt(parts[nextPart++]);
                } else {
                    screenOffsetX = Integer.parseInt(parts[nextPart++]);
                }
                final int screenOffsetY;
                if (parts[nextPart].isEmpty()) {
                    nextPart++;
                    // The y value is the last field, so the cursor is not advanced after it.
                    screenOffsetY = -Integer.parseInt(parts[nextPart]);
                } else {
                    screenOffsetY = Integer.parseInt(parts[nextPart]);
                }

                // The tray UI is toggled only once ensureLogon, given the args and the parsed
                // position, returns true.
                if (main.ensureLogon(args, screenDeviceIndex, screenOffsetX, screenOffsetY)) {
                    // On macOS the editor frame is hidden at once when it is not the active
                    // window, before the app is activated.
                    if (PlatformUtils.isMac() && !main.isEditorWindowActive()) {
                        EditorFrameManager.hideFrameNow();
                    }
                    if (PlatformUtils.isMac()) {
                        Native.activateApplicationIgnoringOtherApps();
                    }

                    // trayUi is static and may be null; in that case the command is only logged.
                    if (null != StartAppMain.trayUi) {
                        // Either hide or display the Tray UI

                        if (StartAppMain.trayUi.isShowing()) {
                            // A second showTrayUi while the window shows hides it, so repeated
                            // commands toggle the window.
                            StartAppMain.trayUi.hideWindow();
                        } else {
                            // The window is shown at the parsed device index and offsets.
                            StartAppMain.trayUi.showAt(screenDeviceIndex, screenOffsetX, screenOffsetY);
                        }

                        // Preferences are refreshed on both the hide and the show path.
                        TrayPreferences.refreshPreferences();
                    } else {
                        Logger3.warn("Ignoring message to display Tray UI because the Tray UI failed to be created.  The message was \"%s\"", command);
                    }
                }
            } catch (StartAppMain.AppArgumentException exception) {
                // A wrong part count lands here; the command is logged and dropped.
                Logger3.errorf(exception,
                        "Exception when trying to parse a \"%s\" command.  Ignoring the command.  The full command was \"%s\"",
                        "showTrayUi", command);
            }
        } else if (command.equalsIgnoreCase(AppConstants.Command.takeScreenshot.name())) {
            // Starts interactive selection directly, without the ready prompt.
            main.startScreenshotSelection();
        } else if (command.equalsIgnoreCase(AppConstants.Command.takeScreenshotAskIfReady.name())) {
            main.showReadyOrNot();
        } else if (command.equalsIgnoreCase(AppConstants.Command.takeFullScreenScreenshotImmediately.name())) {
            if (PlatformUtils.isMac() && !main.isEditorWindowActive()) {
                EditorFrameManager.hideFrameNow();
            }
            if (PlatformUtils.isMac()) {
                Native.activateApplicationIgnoringOtherApps();
            }

            try {
                // Any screenshot mode other than none blocks this one, so a capture already under
                // way is not overlapped.
                if (StartAppMain.screenshotInAction != StartAppMain.ScreenshotInActionType.none) {
                    Logger3.infof("Ignoring since screenshot type in action is set to \"%s\"", StartAppMain.screenshotInAction);
                } else if (!MacScreenRecordPermission.checkScreenCapturePermission(LoginLauncher.getDisplayProperties())) {
                    Logger3.info("We don't have permission to capture screen so failing to take full screenshot.");
                } else {
                    // The flag is set before the capture, so a second immediate request arriving
                    // meanwhile is ignored by the check above.
                    StartAppMain.screenshotInAction = StartAppMain.ScreenshotInActionType.fullImmediate;
                    Logger3.infof("Setting screenshot type in action to \"%s\".", StartAppMain.screenshotInAction);

                    // Any open screenshot notification is dismissed before the capture.
                    ScreenshotNotification.dismissCurrent();

                    final BufferedImage fullImage;
                    try {
                        // Captures the full bounds of the screen device that currently holds the
                        // mouse pointer, so with several monitors only that one screen is taken.
                        final Rectangle screenRectangle = MouseInfo.getPointerInfo().getDevice().getDefaultConfiguration().getBounds();
                        final Robot robot = new Robot();
                        fullImage = robot.createScreenCapture(screenRectangle);
                    } catch (Exception exception) {
                        // On capture failure the flag goes back to none so later requests are not
                        // blocked, and the exception is rethrown to the outer log.
                        StartAppMain.screenshotInAction = StartAppMain.ScreenshotInActionType.none;
                        throw exception;
                    }
                    // The captured image is handed on with a title key and the
                    // fullscreen_immediate capture type.
                    main.captureAppScreenshot("fullscreen_shot_taken_title", StartAppMain.ScreenshotCaptureType.fullscreen_immediate, fullImage);
                }
            } catch (Exception exception) {
                // Exceptions from the permission check, the capture and the hand-off are logged
                // here rather than leaving run.
                Logger3.errorf(exception, "Failed to take a full screen screenshot.");
            }
        } else if (command.equalsIgnoreCase(AppConstants.Command.openNotVisible.name())) {
            // openNotVisible hides the editor frame instead of showing it.
            EditorFrameManager.hideFrame();
        } else if ((command.equalsIgnoreCase(AppConstants.Command.open.name())) || (command.equalsIgnoreCase(AppConstants.Command.app.name())) || (command.equalsIgnoreCase(AppConstants.Command.appOnly.name()))) {
            if (PlatformUtils.isMac()) {
                Native.activateApplicationIgnoringOtherApps();
            }
            // When scheduleLoadComplete returns false the editor is not shown. needsLogin then
            // picks the tray UI or the recorder; otherwise the screen recorder URL from settings
            // is opened in the browser if one is set.
            if (!EditorDisplayProperties.scheduleLoadComplete()) {
                if (TraySessionManager.needsLogin()) {
                    if (null != StartAppMain.trayUi) {
                        Logger3.info("We are told to open but user is FREE so opening tray icon.");
                        StartAppMain.trayUi.show();
                    } else {
                        Logger3.info("We are told to open but user is FREE and NO trayUi so launching recorder.");
                        Editor.startRecord();
                    }
                } else {
                    Logger3.info("We are told to open but user is UNREGISTERED so opening screen recorder url.");
                    final String url = AppSettings.getScreenRecorderUrl();
                    if (null != url) {
                        LaunchBrowser.openUrl(url);
                    } else {
                        Logger3.info("No screen recorder url set in properties so just ignoring.");
                    }
                }
            } else {
                final EditorDisplayProperties displayProperties = Editor.getDisplayProperties();
                // A hidden editor has its body refreshed before it is brought to front; other
                // states are brought forward as they are.
                if (displayProperties.getState() == EditorDisplayProperties.State.hidden) {
                    Editor.refreshBody();
                }
                EditorFrameManager.bringToFront();
            }
        } else if (command.equalsIgnoreCase(AppConstants.Command.recordings.name())) {
            if (PlatformUtils.isMac()) {
                Native.activateApplicationIgnoringOtherApps();
            }
            // Same test as for open; when it is false, the video editor URL is opened if set, and
            // otherwise nothing happens.
            if (!EditorDisplayProperties.scheduleLoadComplete()) {
                final String url = AppSettings.getVideoEditorUrl();
                if (null != url) {
                    Logger3.infof("We are told to open recordings but user is NOT pro so opening URL instead: %s", url);
                    LaunchBrowser.openUrl(url);
                } else {
                    Logger3.info("We are told to open recordings but user is NOT pro and NO URL to call so just ignoring.");
                }
            } else {
                final EditorDisplayProperties displayProperties = Editor.getDisplayProperties();
                // Unlike open, the body is refreshed whenever the state is anything but
                // recordings, and then the frame is raised.
                if (displayProperties.getState() != EditorDisplayProperties.State.recordings) {
                    Editor.refreshBody();
                }
                EditorFrameManager.bringToFront();
            }
        } else if (command.toLowerCase().startsWith(AppConstants.Command.recorder.name().toLowerCase())) {
            if (PlatformUtils.isMac()) {
                Native.activateApplicationIgnoringOtherApps();
            }
            Editor.startRecord();
        } else if (command.equalsIgnoreCase(AppConstants.Command.checkupdate.name())) {
            if (PlatformUtils.isMac()) {
                Native.activateApplicationIgnoringOtherApps();
            }
            Editor.refreshLater();
        } else if (command.equalsIgnoreCase(AppConstants.Command.dismissTrayUiIfShowing.name())) {
            main.closeTrayUi();
        } else if (command.equalsIgnoreCase(AppConstants.Command.exit.name())) {
            // ignoreTrayExit is a static switch that makes exit commands be logged and ignored.
            if (!StartAppMain.ignoreTrayExit) {
                Logger3.info("Attempting to exiting after getting exit command (but not trying to force incase app is busy).");
                // exiting is set before requestClose, so the flag is already true while the close
                // request runs.
                StartAppMain.exiting = true;
                CloseManager.requestClose();
            } else {
                Logger3.info("Ignoring request from tray to exit since ignoreTrayAskingToExit is set.");
            }
        } else {
            Logger3.info("No other way to handle command so trying to open with arg: " + command);
            // Fallback: any command text not matched above, including unknown names, is passed to
            // handleOpenArg.
            Editor.handleOpenArg(command);
        }
    }
}
