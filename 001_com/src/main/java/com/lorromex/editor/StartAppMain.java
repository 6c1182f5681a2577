package com.lorromex.editor;

import com.lorromex.Native;
import com.lorromex.app.MainClass;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.TmpDir;
import com.lorromex.common.Analytics;
import com.lorromex.common.CommandServer;
import com.lorromex.common.CommandServerUtil;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FileUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Install;
import com.lorromex.common.Logger3;
import com.lorromex.common.PartnerId;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScreenUtils;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TrayConstants;
import com.lorromex.common.UploadVendor;
import com.lorromex.common.UrlQueryUtils;
import com.lorromex.common.VerifyPartner;
import com.lorromex.common.VersionManager;
import com.lorromex.common.ZipUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.Refreshable;
import com.lorromex.editor.gui.PublishPanel;
import com.lorromex.login.LoginLauncher;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TraySessionManager;
import com.lorromex.tray.TrayUi;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.screenshot.ScreenshotCaptureJFrame;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;

/**
 * The entry point for starting up the app.
 *
 */
public class StartAppMain implements MainClass {

    static TrayUi trayUi;

    private static boolean trayEnabled = false;

    static boolean tmpFlag = false;

    /**
     * When replacing the Tray we may receive a command to exit which is accurate since we're asking nicely but we want to ignore
     * it if we're in the process of replacing the Tray.
     */
    static boolean ignoreTrayExit = false;

    // Set when the tray asks the app to exit, so closing exits instead of hiding.
    static boolean exiting = false;

    /**
     * Set when the Tray is set up for a web launched version.
     */
    static boolean webLaunched = false;

    // This is usually null and only set when we need to show a login screen and it needs to stick around until the user either logs in or dismisses it.
    static TrayUi loginTrayUi;

    static long screenshotTimeMs = 0;

    // When the tray last reported that it is alive.
    static long lastActivityMillis = 0;

    // check for simultaneous screenshots
    static ScreenshotInActionType screenshotInAction = ScreenshotInActionType.none;

    @Override
    public void start(String args[], Properties displayPropertiesNoStart) {

        ThreadUtils.installDefaultHandler();

        // Pick arguments to use, allowing them to be overridden
        final String actualArgs[] = resolveArgs(args, displayPropertiesNoStart);
        Logger3.info("StartAppMain init args: real=" + Arrays.toString(args) + " replace=" + Arrays.toString(actualArgs));

        CommandServerUtil.startCommandServer( "appIsAlive", new AppAliveCallback(this) );

        ////
        //	Make sure we have a relaunchId if necessary here early on
        ////

        handleRelaunchId( displayPropertiesNoStart, args );

        ////
        //	Decide if we are supposed to launch the Tray
        ////

        decideTrayLaunch( displayPropertiesNoStart, args );

        final CountDownLatch latch = new CountDownLatch(1);
        EventQueue.invokeLater( new StartupTask(this, displayPropertiesNoStart, actualArgs, latch) );

        ////
        //	If Mac then register the Mac handlers.
        ////

        if( PlatformUtils.isMac() ) {
            MacAppHandlers.registerMacHandlers(this);
        }

        ////
        //	If we should launch the Tray then spawn a separate Tray process.
        ////

        launchTrayProcess( latch, displayPropertiesNoStart, args );

    }

    void initTrayUi(EditorDisplayProperties editorDisplayProperties) {
        if(!trayEnabled) {
            Logger3.info("Not using tray so not createing trayUi");
            return;
        }
        try {
            trayUi = new TrayUi();
            TraySessionManager.initialize(editorDisplayProperties);
            editorDisplayProperties.addAndNotifyListener(new TrayAliveMonitor(this, editorDisplayProperties));
            CloseManager.addCloseWatcher(new ExitDecision(this));
        } catch( Throwable t ) {
            Logger3.logError(t, "Failed to create trayUi so we won't start tray and we'll send trayExit incase it's running.");
            trayUi = null;
            TrayConstants.Command.trayExit.sendAsync();
        }
    }

   /**
     * Starts the Native support implementation (specific to the platform) and registers a shutdown hook for it.
     */
    final void startNative() {
        Native.start();
        Runtime.getRuntime().addShutdownHook( new Thread( new NativeStopTask(this) ) );
    }

    private String[] resolveArgs( String[] argsOrig, Properties displayPropertiesNoStart ) {
        String argsReplace[] = argsOrig;

        // Update the command line argument if we're given the special property from the web.
        String realArgs = displayPropertiesNoStart.getProperty("argsRealArgs");
        if (realArgs != null) {
            String run = extractRunCommand(realArgs);
            if (run != null) {
                Logger3.infof("Found run command in %s so replacing that for launch arg: %s", "argsRealArgs", run);
                return new String[] { run };
            }
        }

        // If we receive a "run" command in the web arg then pass that along as command to run.
        if( argsReplace.length == 1 ) {
            String run = extractRunCommand(argsReplace[0]);
            if (run != null) {
                Logger3.infof("Found run command in web args so replacing that for launch arg: %s", run );
                return new String[]{ run };
            }
        }

        // Check the command line for the start command, "macBundleOverride".  If we find it then
        // replace the sub args ('args' to macBundleOverride) with the ones following it.
        {
            int i = 0;
            int macBundleOverrideIdx = -1;
            while( (i < argsOrig.length) && (-1 == macBundleOverrideIdx) ) {
                String arg = argsOrig[i];
                if( arg.equalsIgnoreCase(AppConstants.Command.macBundleOverride.name()) ) {
                    macBundleOverrideIdx = i;
                }
                i++;
            }
            if( -1 != macBundleOverrideIdx ) {
                int argsStartIdx = macBundleOverrideIdx + 1;
                int argsReplaceLength = (argsOrig.length - 1) - macBundleOverrideIdx;
                argsReplace = new String[ argsReplaceLength ];
                System.arraycopy( argsOrig, argsStartIdx, argsReplace, 0, argsReplaceLength );
                Logger3.infof("The sentinel command, \"%s\" has been detected in the command line arguments.  Replacing the command line arguments.%n" +
                              "  Original Arguments: %s%n" +
                              "  New Arguments:  %s",
                          AppConstants.Command.macBundleOverride.name(),
                          Arrays.asList(argsOrig),
                          Arrays.asList(argsReplace));
            }
        }

        return argsReplace;
    }

    final boolean isTrayAlive() {
        try {
            return TrayConstants.Command.trayAreYouAlive.isEnabled();
        } catch (Exception ex) {
            Logger3.error("Failed while checking if tray is alive so assuming it's not!", ex);
            return false;
        }
    }

    private void handleRelaunchId(Properties displayPropertiesNoStart, String[] args) {
        try {
            StateStore store = StateStore.forName("relaunchId");

            if (args.length > 0 && args[0].startsWith("screen-recorder-launcher")) {
                // Try and collect a "relaunchId" either passed into this run via the "argsRealArgs" override or from the web launch query string...
                String queryString = args[0].split("\\?")[1];
                String altRealArgs = displayPropertiesNoStart.getProperty("argsRealArgs");
                if (altRealArgs != null) {
                    queryString = altRealArgs;
                }

                if (queryString.contains("relaunchId")) {
                    String relaunchId = (String) UrlQueryUtils.parseQueryString(queryString).get("relaunchId");
                    if (relaunchId != null) {
                        Logger3.info("Using and persisting relaunchId from web launch: " + relaunchId);
                        displayPropertiesNoStart.put("relaunchId", relaunchId);
                        store.put("relaunchId", relaunchId).save();
                    }
                    else {
                        Logger3.warn("Failed to parse relaunchId from web request: " + queryString);
                    }
                }
                else {
                    Logger3.info("No relaunchId from web so running without one.");
                }
            }
            else {
                // If we were previously started up with a "relaunchId" then reuse it...
                String relaunchId = (String)store.get("relaunchId");
                if (relaunchId != null) {
                    Logger3.info("Using relaunchId from previous web launch: " + relaunchId);
                    displayPropertiesNoStart.put("relaunchId", relaunchId);
                }
                else {
                    Logger3.info("No relaunchId persisted, so running without one.");
                }
            }

            // If we have a "relaunchId" then listen for session and version changes.
            if (store.get("relaunchId") != null) {
                SomSession.addListener(new SessionResetListener( this, displayPropertiesNoStart ));
                VersionManager.addListener(new VersionResetListener( this, displayPropertiesNoStart ));
            }
        }
        catch (Exception ex) {
            Logger3.error("Failed whlie trying to check relaunchId.", ex);
        }
    }

    private void decideTrayLaunch(Properties displayPropertiesNoStart, String[] args) {
        boolean disableTray = false;

        String arg = (args.length > 0) ? args[0] : "";

        // The Tray launch can be disabled via a system property, a display property
        // or the "appOnly" command line argument.

        String propMostImportant = System.getProperty("app.starttray");
        String propSomObject = displayPropertiesNoStart.getProperty("som.*.app.tray.enabled");
        String propDisplayObject = displayPropertiesNoStart.getProperty("app.starttray");

        if( null != propMostImportant ) {
            disableTray = propMostImportant.equalsIgnoreCase("false");
            Logger3.infof("Explicitly told %s launch the Tray, via SYSTEM \"app.starttray\" property.",
                      disableTray ? "NOT to" : "TO");
        }
        else if( null != propSomObject ) {
            disableTray = propSomObject.equalsIgnoreCase("false");
            Logger3.infof("Explicitly told %s launch the Tray, via display \"som.*.app.tray.enabled\" property.",
                      disableTray ? "NOT to" : "TO");
        }
        else if( null != propDisplayObject ) {
            disableTray = propDisplayObject.equalsIgnoreCase("false");
            Logger3.infof("Explicitly told %s launch the Tray, via display \"app.starttray\" property.",
                      disableTray ? "NOT to" : "TO");
        }

        if (!disableTray && arg.equalsIgnoreCase( AppConstants.Command.appOnly.name() )) {
            disableTray = true;
            Logger3.infof("\"%s\" command line argument given, so we are NOT supposed to start the Tray.",
                      AppConstants.Command.appOnly.name());
        }

        //
        // Earlier Mac versions don't launch the Tray.
        //

        if( !disableTray && PlatformUtils.isMac() && !PlatformUtils.isRecentMac() ) {
            disableTray = true;
            Logger3.info("Not launching Tray since this is earlier mac: " + PlatformUtils.getOsVersion());
        }


        //
        // Final Tray launch value
        //

        trayEnabled = !disableTray;
    }

    private void launchTrayProcess(CountDownLatch latch, Properties displayPropertiesNoStart, String[] args) {
        if (trayEnabled) {

            if (!prepareTray(displayPropertiesNoStart)) {
                Logger3.warn("Not launching tray since version check failed.");
                return;
            }

            // If the Tray process is not already running then launch the Tray.
            Logger3.info("Supposed to launch Tray.  Checking to see if it is already running.");
            if( !isTrayAlive() ) {
                // Wait for the App to finish starting up before launching the Tray.
                Logger3.info("Launching Tray because it wasn't already running.  Launching in a SEPARATE process.  But first, wait for App to finish starting up.");
                try {
                    if( AppConstants.debug ) {
                        latch.await();
                    }
                    else {
                        latch.await(30, TimeUnit.SECONDS);
                    }

                    // Make sure the Tray UI was initialized sucessfully.  If it wasn't then don't launch Tray
                    if( null != trayUi ) {
                        Install.launchTray();
                    }
                    else {
                        Logger3.warn("The App failed to setup its Tray UI so aborting the launching of the Tray process.");
                    }
                }
                catch( Exception x ) {
                    Logger3.error("Failed to start the Tray application.", x);
                }
            }
            else {
                Logger3.info("Tray was already running");
            }
        }
        else {
            Logger3.info("Tray is not suppose to launch so not starting and making sure it's not running by sending trayExit");

            //send trayExit
            TrayConstants.Command.trayExit.sendAsync();
        }
    }

    private boolean prepareTray(Properties displayPropertiesNoStart) {
        Logger3.info("Supposed to launch Tray.  Checking to make sure everything is setup");

        try {
            EditorDisplayProperties displayProperties = LoginLauncher.getDisplayProperties();

            // On a Mac, the Tray is an additional download so download it if needed.
            if (PlatformUtils.isMac() && !Install.isMacTray()) {
                Install.setMacTray(setupMacLauncher(displayProperties));
            }

            // Without a web version there is no Tray version to check.
            String webVersion = getWebVersion(displayProperties);
            if (webVersion == null) {
                Logger3.info("Not web launch so we don't need to check Tray version.");
                return true;
            }

            // If the current Tray version matches the Web version then we're good.
            if (VersionManager.hasVersionFile() && VersionManager.readCurrentVersion().equals(webVersion)) {
                Logger3.info("Web launch matches current version so Tray launch is ok. (version="+webVersion+")");
                return true;
            }

            // We need to update the current version to the web version.  If we don't have a folder for that version
            // yet then we copy over the jars of the current version.
            if (!VersionManager.versionDirFor(webVersion).exists()) {
                Logger3.info("Copying web launch jars to version folder since we don't have currently have for Tray. (version="+webVersion+")");
                List<String> jars = VersionManager.listJarFiles(VersionManager.getCurrentVersion());
                if (jars == null) {
                    Logger3.warn("No jar list found to copy over for web version of Tray!");
                    return false;
                }

                VersionManager.installUpdate(new TrayResourceProvider(this, webVersion, jars), new EmptyIntListener(this));
            }
            webLaunched = true;

            // Change the current version and kill any running Tray so the new version will launch.
            Logger3.info("Setting current version to web launched version for Tray. (version="+webVersion+")");
            VersionManager.writeCurrentVersion(webVersion);

            // update properties file for windows launch start tray
            //  if the launcher properties already have partner info => do nothing
            //  else append properties required for starting tray
            if (PlatformUtils.isWindows() && Install.getLauncherType() == Install.LauncherType.launch) {

                try {
                    // open properties file app.properties
                    String installPath = Install.getInstallDirectory();
                    File propertiesFile = new File(installPath + "app.properties");
                    if (!propertiesFile.exists()) {
                        Logger3.warn("Failed to find launcher app properties at: " + propertiesFile);
                        return false;
                    }

                    Properties launchProperties = new Properties();
                    try (InputStream fis = new FileInputStream(propertiesFile)) {
                        launchProperties.load(fis);
                    }

                    // check for existing properties
                    if (new VerifyPartner(launchProperties).findPartnerId() == null) {
                        VerifyPartner verifyPartner = new VerifyPartner(displayPropertiesNoStart);
                        Properties properties = new Properties();
                        verifyPartner.writeTo(properties);
                        properties.put("app.starttray", "true");
                        properties.put("tray.startClass", "com.lorromex.tray.StartTrayMain");
                        properties.put("tray.caption", "Capture Studio");
                        properties.put("app.version.check.url", System.getProperty("app.versionCheckUrl", "https://updates.example/check_latest_versions") + "?currentVersion=CURRENT_VERSION&osName=OS_NAME&osVersion=OS_VERSION");

                        // append new properties
                        try (OutputStream fos = new FileOutputStream(propertiesFile, true)) {
                            properties.store(fos, null);
                        }
                    }
                } catch (IOException ex) {
                    Logger3.error("Failed while updating properties for Tray launch.", ex);
                    return false;
                }
            }

            if (isTrayAlive()) {
                // First we try using trayExit command; if that fails try kill switch.
                Logger3.info("Tray is reporting that it's running so using trayExit to close it so we can start new version");
                if( TrayConstants.Command.trayExit.isEnabled() ) {
                    Logger3.info("Sent trayExit and waiting to see if it goes away.");
                    ThreadUtils.sleepQuietly(3000);
                    if( !isTrayAlive() ) {
                        Logger3.info("Tray died after trayExit so we're ready.");
                        return true;
                    }
                    else {
                        // Try kill switch
                        Logger3.info("Tray did NOT die after trayExit so moving to kill monitor file.");
                    }
                }
                else {
                    // Try kill switch
                    Logger3.warn("Tray exit failed to send so will check monitor file.");
                }
            }

            File appTmpDir = AppTmpDir.getFile("som");
            if (!appTmpDir.exists()) {
                Logger3.info("NO tray monitor file so assuming we don't need to kill Tray since it's not running.");
                return true;
            }

            Logger3.info("Setting ignoreTrayAskingToExit so we don't die after removing monitor file.");
            ignoreTrayExit = true;
            try {
                if (appTmpDir.delete()) {
                    Logger3.info("Old Tray version was running and we successfully remove monitor file to kill it.");
                    ThreadUtils.sleepQuietly(3000);
                    return true;
                }

                Logger3.warn("Failed to kill old Tray!");
            }
            finally {
                Logger3.info("Resetting ignoreTrayAskingToExit to false.");
                ignoreTrayExit = false;
            }

            return false;
        }

        catch (Exception ex) {
            Logger3.error("Failed to setup for Tray launch.", ex);
            return false;
        }
    }

    private String setupMacLauncher(EditorDisplayProperties displayProperties) {
        TmpDir macTrayDir = AppTmpDir.getTmpDir();
        File macAppsDir = macTrayDir.getDir();

        String launcherMacAppName = displayProperties.getText("launcher.tray.mac.app", "name");
        String launcherMacAppUrl = displayProperties.getText("launcher.tray.mac.app", "url");
        File launcherMacAppPath = new File(macAppsDir.getPath() + File.separator + launcherMacAppName);

        // If launcher mac app exists then we're done.
        if (launcherMacAppPath.exists()) {
            Logger3.info("Found existing launcher tray mac app: " + launcherMacAppPath);
            return launcherMacAppPath.getPath();
        }

        Logger3.info("Didn't find existing launcher tray mac app so downloading to folder: " + launcherMacAppPath);

        // Download and unzip the mac Tray launcher app.
        try {
            InputStream launcherDownloadInputStream = DownloadUrl.openStream( launcherMacAppUrl );
            ZipUtils.unzipEntries( launcherDownloadInputStream, macAppsDir.getPath() );
        }
        catch( Exception x ) {
            if( x instanceof InterruptedException ) {
                Logger3.info("Interrupted while downloading launcher tray mac app to folder: " + launcherMacAppPath);
            }
            else {
                Logger3.error("Failed while downloading launcher tray mac app so trying to delete app folder: " + launcherMacAppPath, x);
            }

            try {
                FileUtils.deleteRecursively( launcherMacAppPath );
            }
            catch( Exception ex ) {
                Logger3.error( "Failed to delete launcher tray mac app folder: " + launcherMacAppPath , ex );
            }

            throw new RuntimeException("Failed to download launcher tray mac app", x);
        }

        // Link the "PlugIns" folder of the installed app into the downloaded app and make its launcher executable.

        Logger3.info("Download complete trying to setup launcher in folder: " + launcherMacAppPath);

        try {
            // Get the path of the newly installed bundle
            String macAppContentsPath = Install.getAppBundlePath();
            if (!new File( macAppContentsPath ).exists()) {
                throw new RuntimeException( "No launcher found so can't setup mac app folder!  We should have app downloaded here: " + macAppContentsPath );
            }
            Logger3.info("Found macAppContentsPath to setup launcher: " + macAppContentsPath);

            // Link "PlugIns" in the tmp folder to the installed app's "PlugIns" folder
            String pathExisting = "PlugIns";
            String pathLink = macAppContentsPath+"/PlugIns";
            new ShellCommand(String.format("ln -s %s %s", ShellCommand.quote(pathLink), ShellCommand.quote(pathExisting)), AppTmpDir.getTmpDir().getDir(), false).run();

            // And from the mac bundle for the downloaded mac app, we make a relative link to the same location.
            pathExisting = "../../PlugIns";
            pathLink = launcherMacAppPath.getPath()+"/Contents/PlugIns";
            new ShellCommand(String.format("ln -s %s %s", ShellCommand.quote(pathExisting), ShellCommand.quote(pathLink)), AppTmpDir.getTmpDir().getDir(), false).run();

            // Make sure the launcher exec is executable.
            String launcherMacExecutable = launcherMacAppPath.getPath()+"/Contents/MacOS/launcher";
            new ShellCommand("chmod u+x " + ShellCommand.quote(launcherMacExecutable), AppTmpDir.getTmpDir().getDir(), false).run();
        }
        catch (Exception e) {
            Logger3.error("Failed while adding links for launcher tray mac app so trying to delete app folder: " + launcherMacAppPath, e);
            try {
                FileUtils.deleteRecursively( launcherMacAppPath );
            }
            catch( Exception ex ) {
                Logger3.error( "Failed to delete launcher tray mac app folder: " + launcherMacAppPath , ex );
            }

            throw new RuntimeException("Failed to setup launcher tray mac app", e);
        }

        return launcherMacAppPath.getPath();
    }

    private String getWebVersion(EditorDisplayProperties displayPropertiesNoStart) {
        return displayPropertiesNoStart.getText( "som.*.app.param.jv" );
    }

    final String getTrayVersionKey(EditorDisplayProperties displayPropertiesNoStart) {
        String key = null;
        String webVersion = getWebVersion(displayPropertiesNoStart);
        if (webVersion != null) {
            key = webVersion + "-" + Install.getLauncherType();
        }
        else {
            try {
                key = VersionManager.getCurrentVersion();
            }
            catch (Exception ex) {
                key = "ERROR";
            }
        }

        return key;
    }

    String getLaunchCommand(String[] args) {
        String cmd =  args.length > 0 && !args[0].isEmpty() ? args[0] : "open";

        // if started from web then extract command from query parameter
        if( cmd.startsWith( "screen-recorder-launcher" ) && cmd.contains( "som-run-command" ) ) {
            cmd = cmd.split( "som-run-command=" )[1].split( "&", 2)[0];
        }
        else if( PlatformUtils.isMac() && cmd.equals("app") && args.length > 1
                 && !args[1].isEmpty()) {
            // On Mac an "app" argument is followed by the actual command.
            cmd = args[1];
        }

        return cmd;
    }

    private String extractRunCommand(String args) {
        // example: screen-recorder-launcher://?som-run-command=rec-full&p=X&ft=A&...
        return args.contains( "som-run-command" ) ? args.split( "som-run-command=" )[1].split( "&", 2)[0] : null;
    }

    @Override
    public void handleArgs(String[] args) {
        String cmd = getLaunchCommand(args);
        Logger3.info("StartAppMain got command: " + cmd);

        // Handle the command on the Event Thread.
        EventQueue.invokeLater( new CommandTask( this, cmd, args ) );
    }

    void handleWebLaunch(final String cmd, EditorDisplayProperties displayProperties) {
        // Prefer the real launch args from the display properties if we have them.
        String dispParams = displayProperties.getText("argsRealArgs");
        String proto;
        if( null != dispParams ) {
            Logger3.infof("Handling web launch from WebLaunchRecorder with initial launch since we got %s=%s", "argsRealArgs", dispParams);
            proto = dispParams;
        }
        else {
            Logger3.info("Parsing arg to handle web launch:" + cmd);
            String[] split = cmd.substring( "screen-recorder-launcher://".length() ).split( "\\?" );
            proto = split.length > 1 ? split[1] : "";
        }

        List<String> cmds = new ArrayList<>();
        cmds.add(PartnerId.getPartnerId());
        if (!proto.isEmpty()) {
            cmds.addAll(Arrays.asList(proto.split("&")));
        }

        EditorMain.setFromCustomProtocol(true);

        EditorMain.main(cmds.toArray(new String[0]));
    }

    void startRelaunchListener( Properties displayProperties, ResultCallback callback) {
        try {
            Logger3.info("Starting RELAUNCH app listener for browser callback...");

            new CommandServer(AppConstants.alternatePorts,
                    new RelaunchCommandHandler( this, displayProperties, callback ) );
        }
        catch( Exception x ) {
            // Make sure to log this error so we know about problems with starting up the listener.
            Logger3.error( "Failed to start up listener for browser relaunch calls!", x );
        }
    }

    /**
     * Starts the listener for browser calls.
     */
    final void startBrowserListener() {
        try {
            Logger3.info("StartAppMainBrowserListener - Starting listener for browser callback...");

            new CommandServer(AppConstants.defaultPorts, new BrowserCommandHandler(this));
        }
        catch( Exception x ) {
            // Make sure to log this error so we know about problems with starting up the listener.
            Logger3.error( "Failed to start up listener for browser calls!", x );
        }
    }


    final void exitForRelaunch() {
        // We run this on a separate thread.
        ThreadUtils.startThread( "exitForRelaunch", new RelaunchTask(this) );
    }

    /**
     * Shows the ready-or-not screenshot notification.
     */
    final void showReadyOrNot() {
        if (screenshotInAction != ScreenshotInActionType.none) {
            Logger3.infof("Ignoring since screenshot type in action is set to \"%s\"", screenshotInAction);
            return;
        }

        new ScreenshotNotification(
                TrayDisplayProperties.scheduleLoadComplete(),
                new ReadyOrNotCommandSpec(this))
                .setGrouped(true)
                .setPinned(true)
                .show();
    }

    /**
     * Starts screen capture.
     */
    final void startScreenshotSelection() {
        if (screenshotInAction != ScreenshotInActionType.none) {
            Logger3.infof("Ignoring since screenshot type in action is set to \"%s\"", screenshotInAction);
            return;
        }

        //check permissions
        if (!MacScreenRecordPermission.checkScreenCapturePermission(LoginLauncher.getDisplayProperties())) {
            Logger3.info("We don't have permission to capture screen so failing to take screenshot.");
            return;
        }

        screenshotInAction = ScreenshotInActionType.selection;
        Logger3.infof("Setting screenshot type in action to \"%s\".", screenshotInAction);

        // On Mac, hide the editor frame if it is not the active window.
        if( PlatformUtils.isMac() && !isEditorWindowActive() ) {
            EditorFrameManager.hideFrameNow();
        }

        if( PlatformUtils.isMac() ) {
            // Make sure we become focused.
            Native.activateApplicationIgnoringOtherApps();
        }

        // Hide any other pending ReadyOrNot screenshot notifications
        ScreenshotNotification.dismissCurrent();

        Logger3.info("Starting screenshot feature");
        ScreenshotCaptureJFrame ssFrame = new ScreenshotCaptureJFrame();
        new ScreenshotCaptureTask( this, ssFrame ).execute();
    }

    public static TrayUi getTrayUi() {
        return trayUi;
    }

    // The running app, as the tray components reach it; set when the launcher creates it.
    private static StartAppMain instance;
    { instance = this; }
    private boolean popupShowing;
    private boolean areYouSure;

    public static StartAppMain getInstance() {
        return instance;
    }

    /** Shows or hides the tray window. */
    public void setVisible(boolean visible) {
        if (trayUi == null)
            return;
        if (visible)
            trayUi.show();
        else
            trayUi.hideWindow();
    }

    /** Set while a popup opened from the tray is showing. */
    public void setPopupShowing(boolean showing) {
        popupShowing = showing;
    }

    /** The answer of the last are-you-sure question asked from the tray. */
    public void setAreYouSure(boolean sure) {
        areYouSure = sure;
    }

    /** publishScreenshot under the name that the tray and the publish panel call. */
    public static void publish(LocalShotInfo localShotInfo, PublishPanel.Visibility visibility, String details, StatusListener statusListener) {
        publishScreenshot(localShotInfo, visibility, details, statusListener);
    }

    /** Closes the Tray window if it is currently showing. */
    final void closeTrayUi() {
        if (null != trayUi) {
            trayUi.onTrayClosed();
        }
    }

    boolean ensureLogon(String[] allCmd, int x, int y, int anchoredAway) {
        boolean loggedOn = TraySessionManager.needsLogin();
        if (loggedOn) {
            Logger3.info("Logon session found.  Allowing access to Tray UI.");
        }
        else {
            Logger3.info("Logon session NOT found.  Asking App to show UI to logon or create new account.");
            showLoginWindow( allCmd, x, y, anchoredAway );
        }

        return loggedOn;
    }

    private void showLoginWindow( final String[] allCmd, int x, int y, int anchoredAway ) {
        // If there is an existing login then they clicked on the icon again so let's close the existing login.
        if( null != loginTrayUi ) {
            loginTrayUi.dispose();
            loginTrayUi = null;
            return;
        }

        TrayDisplayProperties tdp = TrayDisplayProperties.scheduleLoadComplete();

        // Get the appropriate UI base name for "loginCreateAccount"
        String baseName = TrayDisplayProperties.loadLocalizedFile( "loginCreateAccount", "tray.ui" );
        String uiPrefix = baseName + ".";

        EditButton logo = new EditButton( tdp, uiPrefix + "logo" );
        logo.setAlignmentX( Component.CENTER_ALIGNMENT );
        logo.setMaximumSize( logo.getPreferredSize() );

        EditButton instructions = new EditButton( tdp, uiPrefix + "welcomeInstructions"  );
        instructions.setAlignmentX( Component.CENTER_ALIGNMENT );
        instructions.setMaximumSize( instructions.getPreferredSize() );

        EditButton login = new EditButton( tdp, uiPrefix + "login", new HandleArgsButtonListener(this, allCmd) );
        login.setAlignmentX( Component.CENTER_ALIGNMENT );
        login.setMaximumSize( login.getPreferredSize() );

        EditButton newAccount = new EditButton( tdp, uiPrefix + "needAnAccount" );
        newAccount.setAlignmentX( Component.CENTER_ALIGNMENT );
        newAccount.setMaximumSize( newAccount.getPreferredSize() );

        String signUpUrl = tdp.getText(baseName, "signUpUrl");
        EditButton button = new EditButton( tdp, uiPrefix + "signUp",
                                            new SignUpButtonListener(this, signUpUrl) );
        button.setMaximumSize( button.getPreferredSize() );

        // Wrap the new account inputs in a horizontal group panel.

        JPanel accountPanel = FormUtils.horizontalPanel( new Component[] { newAccount, button }  );

        // Construct the UI
        JPanel panel = FormUtils.verticalPanel( new Component[] {
                logo,
                instructions,
                login,
                accountPanel
        } );

        // Show in a separate window from the "tray"
        loginTrayUi = new TrayUi("loginCreateAccount", panel, true, true);
        loginTrayUi.showAt( x, y, anchoredAway );
    }

    void captureAppScreenshot(final String action, final ScreenshotCaptureType captureType, final BufferedImage cropped) {
        final AtomicReference<LocalShotInfo> localShotInfoRef = new AtomicReference<>();
        ScreenshotNotification notification = newNotification(localShotInfoRef);
        notification.setDismissCallback( new ScreenshotProcessor( this, cropped, action, localShotInfoRef ) );
        notification.show();

        Analytics.track( "AppScreenshotCapture", "type", captureType, "size", cropped.getWidth() + "x" + cropped.getHeight() );
    }

    private static ScreenshotNotification newNotification(AtomicReference<LocalShotInfo> localShotInfoRef) {

        //create new notification
        //
        final ScreenshotNotification[] notificationRef = new ScreenshotNotification[1];
        ScreenshotNotification screenshotNotification = new ScreenshotNotification(
                TrayDisplayProperties.scheduleLoadComplete(),
                new ShotTakenSpec( localShotInfoRef, notificationRef ));
        notificationRef[0] = screenshotNotification;
        return notificationRef[0];
    }



    /**
     * Shows the publish window for a screenshot notification.
     * @param localShotInfo the screenshot
     * @param anchorPosition on the target device
     * @param finishListener called when the window is finished
     */
    static void showScreenshotNotification(final LocalShotInfo localShotInfo,
                                                   final Rectangle anchorPosition,
                                                   final Refreshable finishListener) {

        //create target for notification
        //
        final EditorDisplayProperties setup = Editor.getDisplayProperties();
        final FloatingWindow[] notificationWindowRef = new FloatingWindow[1];
        final PublishPanel[] publishPanelRef = new PublishPanel[1];

        publishPanelRef[0] = new PublishPanel( setup, "screenshotNotification", new PublishPanelHandler( localShotInfo, publishPanelRef, notificationWindowRef ));
        notificationWindowRef[0] = new FloatingWindow( trayUi.getTrayWindow(), publishPanelRef[0], setup, "screenshotNotificationPublishWindow",
                                             anchorPosition, FloatingWindow.boundToPointArea,
                                             SOMKeyboardFocusManager.WindowFocusBehavior.ALWAYS_FOCUSABLE, true);
        publishPanelRef[0].setWindow( notificationWindowRef[0] );

        //show the window
        //
        notificationWindowRef[0].addFinishedListener(finishListener::refresh);
        notificationWindowRef[0].showWindow( true );
    }

    /**
     * Publish the screenshot collected.
     * @param localShotInfo The screenshot
     * @param visibility Is is public or private for the publication
     * @param details The description of the screenshot
     */
    public static void publishScreenshot(LocalShotInfo localShotInfo, PublishPanel.Visibility visibility, String details, final StatusListener statusListener) {
        new PublishTask(statusListener, localShotInfo, visibility, details).execute();
    }

    /** Associates the details about this published shot to the local screenshot history. */
    public static void saveScreenshotHistory(LocalShotInfo localShotInfo, BufferedImage cropped, String details) {
        UploadVendor vendor = UploadVendor.SCREENCAST_O_MATIC;
        PublishHistoryScreenshots shots = PublishHistoryScreenshots.load( localShotInfo.getName() );
        shots.addEntry( new PublishHistoryEntryScreenshot( new Date(), localShotInfo.getName(), localShotInfo.getKey(), cropped, vendor, details ) );
    }

    static Rectangle currentScreenBounds() {
        Rectangle screenBounds;

        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        GraphicsDevice device = pointerInfo.getDevice();
        GraphicsConfiguration gc = device.getDefaultConfiguration();
        screenBounds = gc.getBounds();
        screenBounds = ScreenUtils.getWorkAreaFor(screenBounds);

        return screenBounds;
    }

    /**
     * Returns {@code true} if the Editor Window is the active window.
     * @return {@code true} if the Editor Window is the active window otherwise {@code false}.
     */
    final boolean isEditorWindowActive() {
        // Check if our frame is the front most window.

        boolean appIsActive = false;

        Object[] info = new Object[5];
        FirstCaptureRecorder recorder = new FirstCaptureRecorder(this, info);
        Native.findWindowInfo( recorder );

        if( null != info[0] ) {
            String firstTitle = (String)info[0];

            int firstX = (Integer)info[1];
            int firstY = (Integer)info[2];
            int firstW = (Integer)info[3];
            int firstH = (Integer)info[4];

            Rectangle mWinR = EditorFrameManager.getFrame().getBounds();

            if( firstTitle.equals(EditorFrameManager.getFrame().getTitle()) &&
                    (firstX == mWinR.x) && (firstY == mWinR.y) &&
                    (firstW == mWinR.width) && (firstH == mWinR.height) ) {
                appIsActive = true;
            }
        }

        return appIsActive;
    }

    /**
     * Invalid arguments provided.
     */
    static class AppArgumentException extends Exception {

        public AppArgumentException(String message) {
            super(message);
        }
    }

    enum ScreenshotCaptureType {
    	selection,

    	window,

    	fullscreen,

    	fullscreen_immediate,

    }

    enum ScreenshotInActionType {
    	none,

    	selection,

    	fullImmediate,
    }
}
