/*
 * Runs the editor's startup and counts down the latch in every case: on success, on an early
 * return or on failure. It records launch usage, initializes settings and native code, schedules
 * the browser listener and starts the relaunch listener. It then takes one of three paths: a
 * custom-protocol web launch, opening only the recorder, or launching the editor frame hidden or
 * visible, followed by the tray and argument handling. Any Throwable closes the application.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.PartnerId;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.SessionStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.Usage;
import com.lorromex.login.LoginLauncher;
import com.lorromex.tray.information.Screenshot;

import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

class StartupTask implements Runnable {

    final Properties		properties;
    final String[]			args;
    final CountDownLatch	latch;
    final StartAppMain		main;

    StartupTask(StartAppMain main, Properties properties, String[] args, CountDownLatch latch) {
        this.main = main;
        this.properties = properties;
        this.args = args;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            EditorDisplayProperties displayProperties = LoginLauncher.getDisplayProperties();

            // Usage failures are only logged, so they never block startup.
            try {
                Usage.Launched info = new Usage.Launched(main.getTrayVersionKey(displayProperties));
                info.sessionEmail = SomSession.getEmail();
                info.sessionID = SomSession.getSession();
                info.isPro = SomSession.isUp();
                SessionStore sessionStore = new SessionStore();
                info.isProPage = sessionStore.hasSession();
                Usage.recordLaunched(info);
            } catch (Exception e1) {
                Logger3.error("Failed to record usage for launch.", e1);
            }

            AppSettings.initialize(displayProperties);
            Screenshot.registerCleanup(displayProperties);
            main.startNative();

            final int secondDelay = 5;
            Logger3.infof("StartAppMainBrowserListener - Waiting a %d seconds before starting our listener.", secondDelay);
            // The browser listener waits 5000 ms on the DelayedRunner, while the relaunch listener
            // below starts at once.
            DelayedRunner.runAfterDelay(1000 * secondDelay, new StartBrowserListenerTask(this));
            main.startRelaunchListener(properties, new BrowserMessageHandler(this));

            // Exactly one argument with the screen-recorder-launcher scheme takes the web-launch
            // path. That path skips the frame launch and handleArgs.
            if (args.length == 1 && args[0].startsWith("screen-recorder-launcher://")) {
                main.handleWebLaunch(args[0], displayProperties);
                main.initTrayUi(displayProperties);
                return;
            }

            String initialMode = main.getLaunchCommand(args);

            final String[] asHidden = {
                AppConstants.Command.openNotVisible.name(),
                AppConstants.Command.takeScreenshot.name(),
                AppConstants.Command.takeScreenshotAskIfReady.name(),
                AppConstants.Command.takeFullScreenScreenshotImmediately.name()
            };

            // For example, a launch command of takeScreenshot is in the list, so the editor starts
            // hidden.
            boolean shouldStartHidden = Arrays.asList(asHidden).contains(initialMode);
            // This applies when scheduleLoadComplete is false and the mode is not a hidden one.
            // The open command is forced hidden and left to handleArgs. Any other mode runs
            // EditorMain with the partner id and returns before the frame or tray starts.
            if (!shouldStartHidden && !EditorDisplayProperties.scheduleLoadComplete()) {
                if (!initialMode.equals(AppConstants.Command.open.name())) {
                    Logger3.info("We aren't suppose to be HIDDEN but this isn't a PRO so we should only open recorder");
                    EditorMain.setFromCustomProtocol(true);
                    EditorMain.main(new String[] { PartnerId.getPartnerId() });
                    return;
                } else {
                    Logger3.info("We aren't suppose to be HIDDEN but this isn't a PRO and we are told to open so starting hidden and will leave action to handleArgs.");
                    shouldStartHidden = true;
                }
            }

            if (shouldStartHidden) {
                displayProperties.setState(EditorDisplayProperties.State.hidden);
            }

            EditorFrameManager.launch(displayProperties, shouldStartHidden);

            if (PlatformUtils.isMac()) {
                ThreadUtils.startThread("CheckMacLauncherThread", new MacLauncherCheckTask(this));
            }

            // Started after the frame launch and before handleArgs.
            main.initTrayUi(displayProperties);

            main.handleArgs(args);

        } catch (Throwable t) {
            Logger3.error("Failed while running start up.", t);
            CloseManager.closeApplication(true);
        } finally {
            latch.countDown();
        }
    }
}
