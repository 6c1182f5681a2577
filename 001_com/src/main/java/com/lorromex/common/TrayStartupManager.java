/*
 * Reads and changes whether the tray starts at user logon, choosing the mechanism by platform. On
 * Windows the setting is a named value under the current user's Run registry key: a present value
 * means enabled, enabling writes Install.getTrayCommand(), and disabling deletes the value. On Mac
 * the setting is whether a StartSom folder exists in the app temp folder; enabling builds a
 * launcher bundle there and registers it as a login item through osascript, and disabling removes
 * that login item and the folder. Other platforms report false and ignore changes. Registry and
 * osascript failures are logged rather than thrown.
 */
package com.lorromex.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TrayStartupManager {

    // Checks whether the Tray is set to run at logon.
    public static boolean isTrayRunAtLogon() {
        // Stays false on other platforms and when the registry read throws.
        boolean isTrayRunAtLogon = false;

        if (PlatformUtils.isWindows()) {
            try {
                Logger3.info("Checking Windows' registry to see if Tray has been installed to run at logon.");
                // -2147483647 is HKEY_CURRENT_USER.
                String registryValue = Registry.readValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "Screencast-O-Matic Tray");
                // Only whether the value is present counts; its content is never compared with the
                // current tray command.
                isTrayRunAtLogon = (null != registryValue);
                Logger3.info("Tray %s been installed to run at logon.", ( isTrayRunAtLogon ? "has" : "has not" ));
            } catch(Exception e) {
                Logger3.error("Failed to read Windows' registry for Tray run-at-startup setting.", e);
            }
        }
        else if (PlatformUtils.isMac()) {
            Logger3.info("Checking Mac \"%s\" folder to see if Tray has been installed to run at logon.", getStartSomDir());

            // If the StartSom launcher folder exists, the Tray is taken to be configured to run at startup.
            isTrayRunAtLogon = Files.exists(getStartSomDir());

            Logger3.info("Tray %s been installed to run at logon.", ( isTrayRunAtLogon ? "has" : "has not" ));
        }

        return isTrayRunAtLogon;
    }

    /**
     * Applies the logon setting for Windows or Mac and does nothing on any other platform.
     */
    public static void setTrayRunAtLogon(boolean runAtLogon) {
        if (PlatformUtils.isWindows()) {
            try {
                // -2147483647 is HKEY_CURRENT_USER.
                if(runAtLogon) {
                    // Stores the tray command as the value that isTrayRunAtLogon later tests for
                    // presence.
                    Registry.writeValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "Screencast-O-Matic Tray", Install.getTrayCommand());
                } else {
                    String registryValue = Registry.readValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "Screencast-O-Matic Tray");
                    // Deletes only when a value was read, so disabling an already disabled tray
                    // makes no delete call.
                    if(null != registryValue) {
                        Registry.deleteValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "Screencast-O-Matic Tray");
                    }
                }
            } catch(Exception e) {
                Logger3.error("Failed to update Windows' registry for Tray run-at-startup setting.", e);
            }
        }
        else if (PlatformUtils.isMac()) {
            // Using AppleScript call to update Mac's settings.
            String somMacBundlePath = System.getProperty("som.mac.app");
            // Requires the som.mac.app system property, because Paths.get throws on a null path.
            Logger3.info("Using SOM App Mac bundle path to setup Tray run-at-startup setting: " + somMacBundlePath);
            // Runs for both enabling and disabling. In the disabling branch the returned path
            // gives the login item's name, and the folder it creates is deleted again. If building
            // the bundle fails early, the real app path comes back instead, so the login item then
            // refers to the real app.
            somMacBundlePath = createMacLauncherBundle(Paths.get(somMacBundlePath));
            String appleScriptCmd;
            // The login item points at whatever path the bundle builder returned.
            if (runAtLogon) {
                appleScriptCmd = "tell application \"System Events\"\n" +
                                 "       make login item at end with properties {path:\"" + somMacBundlePath + "\", hidden:false}\n" +
                                 "end tell";
            } else {
                String[] appFileNamePath = somMacBundlePath.split("/");
                // The login item name is the last path segment with ".app" removed; for example
                // ".../StartSom/StartSom.app" gives "StartSom".
                String appName = appFileNamePath[appFileNamePath.length-1].replace(".app", "");
                Logger3.info("Found app name: " + appName);
                    appleScriptCmd = "tell application \"System Events\"\n" + 
                                        "       get the name of every login item\n" +
                                        "       if login item \"" + appName + "\" exists then\n" + 
                                        "               delete login item \"" + appName + "\"\n" + 
                                        "       end if\n" + 
                                        "end tell";
                // Removing the folder is what makes isTrayRunAtLogon report false on Mac, because
                // that check only tests whether the folder exists.
                FileUtils.deleteDirectory(getStartSomDir().toFile());
            }
            // The script goes to osascript as a single -e argument, and exec with an array uses no
            // shell, so the quotes and newlines in it stay intact.
            String[] cmd = { "osascript", "-e", appleScriptCmd };

            try {
                // The process is started but never waited on, so a failure inside the script does
                // not reach this catch.
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                Logger3.error("Failed to set startup at runtime.", e);
            }
        }
    }
    
    /**
     * The Mac check and the bundle builder share this location, so moving it changes what counts
     * as enabled.
     */
    private static Path getStartSomDir() {
        Path path = Paths.get(AppTmpDir.getTmpDir().getDir().getPath(), "StartSom");
        return path;
    }

    /**
     * Creates a launcher bundle (StartSom.app) in the StartSom folder that opens the real SOM app with the not-visible command.
     * Returns the path of the launcher bundle, or the path of the real app if the bundle could not be created.
     */
    private static String createMacLauncherBundle(Path realSomApp) {
        // Starts as the real app path, so a failure before the bundle root is assigned falls back
        // to it; a failure after that point still returns the partly built bundle's path.
        String launchingPath = realSomApp.toString();

        try {
            Path mainLocalDir = getStartSomDir();

            Logger3.info("Creating Mac Bundle (an application) to launch the Tray.  Using real SOM app \"%s\".  Creating new bundle in \"%s\".", realSomApp, mainLocalDir.toString());

            // Clearing the folder first rebuilds the bundle from scratch each time, and it is
            // needed because Files.createDirectory throws if the folder already exists.
            FileUtils.deleteDirectory(mainLocalDir.toFile());
            Files.createDirectory(mainLocalDir);

            Path bundleRootPath = mainLocalDir.resolve("StartSom.app");
            launchingPath = bundleRootPath.toString();
            Files.createDirectory(bundleRootPath);

            Path bundleContentsPath = bundleRootPath.resolve("Contents");
            Files.createDirectory(bundleContentsPath);

            Path executablePath = bundleContentsPath.resolve("MacOS");
            Files.createDirectory(executablePath);

            Path resourcesPath = bundleContentsPath.resolve("Resources");
            Files.createDirectory(resourcesPath);

            // The bash script starts a new instance of the real app (open -n -a) and passes the
            // not-visible command through --args.
            String startingCommand = "#!/bin/bash\n" +
                                     "open -n -a \"" + realSomApp + "\" --args " + AppConstants.Command.openNotVisible + "\n";
            Path executablePathAndFile = executablePath.resolve("StartSom");
            Files.write(executablePathAndFile, startingCommand.getBytes());

            // Make file executable.
            String command = "chmod u+x " + executablePathAndFile;
            // Sets the user execute bit so the script can run as the bundle's executable.
            new ShellCommand(command);

            // Reuse the icns file from the original launcher.            
            String dockIconFileName = "dockIcon.icns";
            // Requires Contents/Resources/dockIcon.icns inside the real app; if the copy fails,
            // the bundle is left without an Info.plist.
            Files.copy(Paths.get(realSomApp.toString(), "Contents", "Resources", dockIconFileName), resourcesPath.resolve(dockIconFileName));

            final String INFO_PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + 
                                      "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" + 
                                      "<plist version=\"1.0\">\n" + 
                                      "<dict>\n" + 
                                      "    <key>CFBundleExecutable</key>\n" + 
                                      "    <string>StartSom</string>\n" + 
                                      "    <key>CFBundleIconFile</key>\n" + 
                                      "    <string>dockIcon.icns</string>\n" + 
                                      "</dict>\n" + 
                                      "</plist>\n";
            // Info.plist names StartSom in Contents/MacOS as the executable and the copied icon as
            // the bundle icon, which is how the folder can be launched as an application.
            Files.write(bundleContentsPath.resolve("Info.plist"), INFO_PLIST.getBytes());

        } catch(Exception e) {
            Logger3.error(e, "Failed to create Tray launching Mac bundle.");
        }

        return launchingPath;
    }
}
