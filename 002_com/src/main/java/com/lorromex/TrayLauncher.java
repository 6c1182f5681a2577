/*
 * Saves the given arguments to tray settings and makes sure the MP4 encoder is downloaded, then
 * fetches the tray program for the version and starts it without waiting. On other platforms it
 * runs the downloaded jar with the current JVM's java binary. On Mac it also downloads and unzips
 * an app bundle, marks its stub executable and starts that stub.
 */
package com.lorromex;

import com.lorromex.common.AppDirectories;
import com.lorromex.common.Platform;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.TraySettings;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class TrayLauncher
{
    public static void launch(String version, String... args) throws IOException
    {
        TraySettings settings = new TraySettings();
        settings.setArgs(args);
        settings.save();

        Mp4Encoder.downloadEncoder();

        if (!Platform.isMac())
        {
            // VERSION in the template is replaced by the caller's string, e.g. abc gives
            // RecorderTray-abc.jar.
            File jar = AppDirectories.getInstance()
                          .downloadFile("https://www.recorder-app.example/jars/RecorderTray-VERSION.jar".replace("VERSION", version));

            //This assumes java exists.
            String javaCmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

            // The jar is given by file name only and is resolved against the app directory set as
            // the working directory.
            ProcessBuilder builder = new ProcessBuilder(Arrays.asList(javaCmd, "-jar", jar.getName()));
            builder.directory(new File(AppDirectories.getInstance().getAppDir()));
            
            builder.start();
        }
        else
        {
            File jar = AppDirectories.getInstance()
                          .downloadFile("https://www.recorder-app.example/jars/RecorderTray-VERSION.jar".replace("VERSION", version));

            final String macZipName = "https://www.recorder-app.example/jars/RecorderMacApp-VERSION.zip".replace("VERSION", version);
            File zipFile = AppDirectories.getInstance().downloadFile(macZipName);
            
            // unzip -o overwrites without prompting, so a rerun replaces a bundle extracted
            // earlier in the app directory.
            ShellCommand unzip = new ShellCommand("unzip -o " + zipFile.getName(), new File(AppDirectories.getInstance().getAppDir()), false);

            try
            {
                unzip.runAndWait();
            }
            catch (InterruptedException e)
            {
                // An interruption while waiting is turned into an unchecked exception, which stops
                // the launch before chmod.
                throw new RuntimeException("Failed to unzip.", e);
            }

            // The stub must be executable before ProcessBuilder can start it.
            ShellCommand chmod = new ShellCommand("chmod +x Recorder.app/Contents/MacOS/JavaApplicationStub", new File(AppDirectories.getInstance().getAppDir()), false);

            try
            {
                chmod.runAndWait();
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException("Failed to chmod.", e);
            }

            ProcessBuilder builder = new ProcessBuilder(
                    Arrays.asList(AppDirectories.getInstance().getAppDir() + "Recorder.app/Contents/MacOS/JavaApplicationStub"));
            builder.directory(new File(AppDirectories.getInstance().getAppDir()));
            
            builder.start();
        }
    }
}
