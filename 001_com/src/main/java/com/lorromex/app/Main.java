package com.lorromex.app;

import com.lorromex.common.Install;
import com.lorromex.common.Logger3;
import com.lorromex.editor.StartAppMain;
import com.lorromex.login.StartLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Starts the app (Install launches it with a command such as "tray"): reads the launcher's
 * app.properties of the installation, hands them to the login (which checks the partner and the
 * session) and starts the app's MainClass with the command-line arguments.
 */
public class Main {

    public static void main(String[] args) {
        Logger3.init("app");

        Properties props = readLauncherProperties();
        if (args.length > 0) {
            props.setProperty("app.arg", args[0]);
        }

        StartLogin.login(props);

        MainClass main = new StartAppMain();
        main.start(args, props);
    }

    /** The app.properties next to the launcher, as StartAppMain reads it; empty when not installed. */
    public static Properties readLauncherProperties() {
        Properties props = new Properties();
        if (!Install.isInstalled()) {
            Logger3.info("No installation so starting without launcher properties.");
            return props;
        }
        File propertiesFile = new File(Install.getInstallDirectory() + "app.properties");
        if (!propertiesFile.exists()) {
            Logger3.warn("Failed to find launcher app properties at: " + propertiesFile);
            return props;
        }
        try (InputStream fis = new FileInputStream(propertiesFile)) {
            props.load(fis);
        } catch (IOException e) {
            Logger3.error("Failed to read launcher app properties: " + propertiesFile, e);
        }
        return props;
    }
}
