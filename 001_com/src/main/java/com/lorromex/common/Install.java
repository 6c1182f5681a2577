package com.lorromex.common;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Paths;
import java.util.ArrayList;

public class Install {

  /**
   * Evaluated once, when the class loads, from the class path.
   */
  private static final boolean runningInIdea = System.getProperty( "java.class.path" ).contains( "idea_rt.jar" );

  /**
   * Gets the install directory, or null if it doesn't exist.
   */
  public static String getInstallDirectory() {
    return getInstallDirectoryOrDefault( null );
  }

  public static String getInstallDirectoryOrDefault( String defaultValue ) {
    if ( System.getProperty( "som.exe.path" ) == null ) {
      return defaultValue; // not started from an installation
    }
    String path = Install.getExeFile().getParent();
    // Ends in a separator so callers can append file names directly.
    path = path.endsWith( File.separator ) ? path : path + File.separator;
    if ( !new File( path ).exists() ) {
      return defaultValue;
    }
    return path;
  }

  public static String getAppDataPath() {
    String path = System.getProperty( "som.appdata.path" );
    // A value of "error" is treated the same as no value.
    if ( path != null && !path.equalsIgnoreCase( "error" ) ) {
      // spaces are encoded in the system property, so put them back in
      path = path.replace( "-!SPACE!-", " " );
      // A decoded path that does not exist gives null.
      if ( !( new File( path ).exists() ) ) {
        return null;
      }
      return path;
    }
    return null;
  }

  public static boolean isMacLauncher() {
    // Only presence matters; any value counts.
    return null != System.getProperty( "som.mac.launcher" );
  }

  public static String getTrayCommand() {
    return getExeFile().getPath() + " " + TrayConstants.Command.tray.name();
  }

  public static void registerMacLauncher() {
    try {
      File exeFile = Install.getExeFile();
      String macAppLauncher = System.getProperty( "som.mac.app.launcher" );
      if ( macAppLauncher == null ) {
        return; // no launcher to register
      }
      StateStore stateStore = StateStore.open( "mlr" ); //Mac Launcher Registration
      // Opens the launcher only when its path differs from the stored one, and stores the path
      // after opening, so each new path is opened once.
      if ( !stateStore.get( "launcherPath", "" ).equals( macAppLauncher ) ) {
        new ShellCommand( "open -n -a " + ShellCommand.quote( macAppLauncher ), new File( exeFile.getParent() ), false );
        stateStore.put( "launcherPath", macAppLauncher ).save( true );
      }
    } catch ( Exception e ) {
      // Failures are logged, never thrown to the caller.
      Logger3.error( "Error while checking if mac launcher is registered.", e );
    }
  }

  public static boolean isMacTray() {
    return System.getProperty( "som.mac.tray" ) != null;
  }

  public static void setMacTray( String appPath ) {
    // Both properties get the same path; launchTray reads som.mac.tray.
    System.setProperty( "som.mac.tray", appPath );
    System.setProperty( "som.mac.app", appPath );
  }

  /**
   * Returns the Contents directory of the app bundle, with fallbacks when
   * the executable runs from a translocated location.
   */
  public static String getAppBundlePath() {
    final File exeFile = Install.getExeFile();
    // macOS runs quarantined apps from a randomized translocated path, so fixed install locations
    // are tried instead.
    if ( exeFile.getPath().contains( "AppTranslocation" ) ) {
      Logger3.info( "Found AppTranslocation in exeFile path: " + exeFile );
      final String defaultApp = System.getProperty( "user.home" ) + "/Applications/Screen Recorder Launcher.app/Contents";
      if ( new File( defaultApp ).exists() )
        return defaultApp;
      else
        return "/Applications/Clipcorder v2.0.app/Contents";
    } else
      return exeFile.getParentFile().getParentFile().getPath();
  }

  /**
   * Launches the tray process.
   */
  public static void launchTray() throws IOException {
    final String trayCommandStr = TrayConstants.Command.tray.name();
    if ( runningInIdea ) {
      launchFromIde( false, trayCommandStr );
    } else {
      final File exeFile = Install.getExeFile();
      if ( PlatformUtils.isWindows() ) {
        new ShellCommand(
            ShellCommand.quote( exeFile.getPath() ) + " " + trayCommandStr,
            new File( exeFile.getParent() ), false );
      } else if ( PlatformUtils.isMac() ) {
        String macTrayPath = System.getProperty( "som.mac.tray" );
        new ShellCommand( "open -n -a " + ShellCommand.quote( macTrayPath ) + " --args tray",
            new File( exeFile.getParent() ), false );
      } else {
        // If we're here, the platform is unsupported.
        throw new IllegalStateException( "No way to launch tray for platform: " + PlatformUtils.getPlatformName() );
      }
    }
  }

  /**
   * Returns the executable given by the som.exe.path system property.
   */
  public static File getExeFile() {
    // Throws when the property is missing, so every caller here depends on it.
    String path = System.getProperty( "som.exe.path" );
    if ( path == null ) {
      throw new IllegalStateException( "No som.exe.path set in system properties!" );
    }
    // Spaces are encoded in this property the same way as in the app data path.
    path = path.replace( "-!SPACE!-", " " );
    return new File( path );
  }

  /**
   * The install id is a string which identifies the installation, taken from
   * the last-modified time of the executable (mac) or of its directory.
   */
  public static String getInstallId() {
    try {
      // On Mac the executable's own time is used, elsewhere its directory's.
      long lastMod = PlatformUtils.isMac() ?
          Install.getExeFile().lastModified() :
          Install.getExeFile().getParentFile().lastModified();
      return String.valueOf( lastMod );
    } catch ( Exception e ) {
      Logger3.error( "Failed to get install id.", e );
      // An empty id stands for failure.
      return "";
    }
  }

  public static Install.LauncherType getLauncherType() {
    String fileName = Install.getExeFile().getName();
    // An executable named exactly "none" means applet.
    if ( fileName.equals( "none" ) ) {
      return Install.LauncherType.applet;
    } else if ( fileName.toLowerCase().contains( "launcher" ) ) {
      return Install.LauncherType.launch;
    }
    // A Mac launcher may have "launcher" only in its directory path, not in the file name.
    if ( isMacLauncher() && Install.getExeFile().getPath().toLowerCase().contains( "launcher" ) ) {
      return Install.LauncherType.launch;
    }
    return Install.LauncherType.install;
  }

  /**
   * If launching of the tray or app is being requested and the app was
   * launched from within IntelliJ, execute the code running in the IDE.
   *
   * @param isApp true when launching the app, false when launching the tray
   */
  private static ShellCommand launchFromIde( final boolean isApp, final String commandStr ) throws IOException {
    Logger3.info( "Asked to launch the %s.  Detected that IntelliJ is running this code, so the launching will not be done from the Clipcorder installation directory but instead from the IDE location.", isApp ? "app" : "tray" );
    // to launch from the IDE config means just replicating what it does
    if ( null == ideLaunchArgs ) {
      // Built once and cached; later calls only append the main class and command.
      ideLaunchArgs = new ArrayList<String>();
      // java.exe location
      String javaExe = Paths.get( System.getProperty( "java.home" ) ).resolve( "bin" + File.separator + "java" ).toString();
      if ( PlatformUtils.isMac() ) {
        // On Mac, spaces in the java path are escaped with a backslash.
        javaExe = javaExe.replace( " ", "\\ " );
      }
      ideLaunchArgs.add( javaExe );
      ideLaunchArgs.add( "-Dsom.debug.launchedFromIde=true" );
      if ( System.getProperty( "som.debug.remote", "false" ).equalsIgnoreCase( "true" ) ) {
        // suspend=y makes the child wait on port 5005 until a debugger attaches.
        final String jpda = "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=5005";
        Logger3.info( "Launching with remote debug enabled via:  %s%n    Remote process will be suspended until IntelliJ Remote Debug Run Configuration is launched, which will respect break points currently set in the source code listing.", jpda );
        ideLaunchArgs.add( jpda );
      }
      // Copies this JVM's arguments, skipping agents and file.encoding so the IDE's agents are not
      // attached again.
      for ( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
        // skip agent and file.encoding arguments
        boolean skip = false;
        if ( !skip
            && arg.startsWith( "-agentlib:" ) )
          skip = true;
        if ( !skip
            && arg.startsWith( "-javaagent:" ) )
          skip = true;
        if ( !skip
            && arg.startsWith( "-Dfile.encoding" ) )
          skip = true;
        if ( !skip ) {
          ideLaunchArgs.add( arg );
        }
      }

      final String cp = System.getProperty( "java.class.path" );
      ideLaunchArgs.add( "-classpath" );
      ideLaunchArgs.add( cp );
    }
    // A copy, so the cached list is never extended.
    ArrayList<String> runArgs = new ArrayList<String>( ideLaunchArgs );
    runArgs.add( "com.lorromex.app.Main" );
    if ( commandStr != null && !commandStr.isEmpty() ) {
      runArgs.add( commandStr );
    }
    final ShellCommand cmd;
    cmd = new ShellCommand( runArgs.toArray( new String[0] ), null, null );
    return cmd;
  }

  private static ArrayList<String> ideLaunchArgs;

  public static boolean isRunningInIde() {
    return runningInIdea;
  }

    /**
     * How the application was started, derived from the executable's name.
     */
    public enum LauncherType {
        /**
         * The executable name is exactly "none".
         */
        applet,
        /**
         * The executable name, or the Mac launcher path, contains "launcher".
         */
        launch,
        /**
         * Any other executable.
         */
        install
    }

  /** True when the program runs from an install directory that exists. */
  public static boolean isInstalled() {
    return getInstallDirectory() != null;
  }
}
