/*
 * Opens a URL in a web browser and, on Windows and Mac, finds which of a few known browsers are
 * installed. Discovery fills the shared static browserPaths map the first time it is needed,
 * mapping each Browser to a Windows registry command or a Mac application name, and later calls
 * reuse that map. openUrlWith first tries the requested browser through the map. It then falls
 * back to rundll32 on Windows XP, then java.awt.Desktop through reflection, and last a launcher
 * for the platform. A true result means a launch command ran without throwing, not that a page
 * appeared.
 */
package com.lorromex.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchBrowser
{
  /**
   * Used by openUrl; Browser.DEFAULT skips the named-browser attempt and goes straight to the
   * system fallbacks.
   */
  static Browser defaultBrowser = Browser.DEFAULT;
  /**
   * Tried in this order on platforms that are neither Mac nor Windows; only the first one that
   * which finds is launched.
   */
  static final String [] linuxBrowserCommands = {
          "google-chrome", "firefox", "opera", "konqueror", "epiphany", "seamonkey", "galeon",
          "kazehakase", "mozilla"};

  /**
   * Filled by findMacBrowsers or findWindowsBrowsers only while it is null, so the code here does
   * not refresh it later. Values are Mac application names or Windows registry command strings.
   */
  static Map browserPaths;

  public static void setDefaultBrowser(Browser browser)
  {
    Logger3.log("Setting default browser: " + browser);
    defaultBrowser = browser;
  }

  /** @return the browsers found on this machine,
   * or null if we are on a platform without listing browsers. */
  public static List getAvailableBrowsers() throws IOException, IllegalAccessException, InvocationTargetException
  {
    if (PlatformUtils.isWindows())
      return findWindowsBrowsers();
    else if (PlatformUtils.isMac())
      return findMacBrowsers();
    // Other platforms get no listing, and browserPaths stays null.
    return null;
  }

  private static List findMacBrowsers() throws IOException
  {
    if (browserPaths == null)
    {
      browserPaths = new HashMap();

      registerMacBrowser("Safari", Browser.SAFARI);
      registerMacBrowser("Firefox", Browser.FIREFOX);
      registerMacBrowser("Google Chrome", Browser.CHROME);
    }

    // Returns a new list of the Browser keys, so changing the list leaves the cache alone.
    return new ArrayList(browserPaths.keySet());
  }

  private static void registerMacBrowser(String name, Browser browser) throws IOException
  {
    // The bundle id serves only as an existence check; the map stores the application name, which
    // openWithId passes to open -a.
    final String bundleId = getMacBundleId(name);
    if (bundleId != null)
      browserPaths.put(browser, name);
  }

  private static String getMacBundleId(String name) throws IOException
  {
    final String[] cmd = new String[]{"osascript", "-e", "id of application \"" + name + "\""};
    final Process run = Runtime.getRuntime().exec(cmd);

    final BufferedReader resultReader = new BufferedReader(new InputStreamReader(run.getInputStream()));
    final String resultLine;
    try
    {
      // Only the first line of osascript output is read.
      resultLine = resultReader.readLine();
    }
    finally
    {
      // The nested finally blocks make sure the process is waited for even if closing a stream
      // throws; an interrupt is set again on the thread instead of being lost.
      try
      {
        resultReader.close();
        run.getOutputStream().close();
        run.getErrorStream().close();
      }
      finally
      {
        try
        {
          run.waitFor();
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
      }
    }
    if (resultLine == null)
      return null;

    final String s = resultLine.trim();
    // An empty answer, or one that contains error, is taken to mean the application is not
    // installed.
    if (s.length() == 0 || s.contains("error"))
      return null;

    return s;
  }

  private static List findWindowsBrowsers() throws IllegalAccessException, InvocationTargetException
  {
    if (browserPaths == null)
    {
      // 0x80000002 is HKEY_LOCAL_MACHINE
      final List subKeys = Registry.readSubKeys(0x80000002, "SOFTWARE\\Clients\\StartMenuInternet");
      System.out.println("Found browsers subkeys in StartMenuInternet: " + subKeys);

      browserPaths = new HashMap();
      for (Object subKey1 : subKeys)
      {
        final String subKey = (String) subKey1;
        final String s = Registry.readString(0x80000002, "SOFTWARE\\Clients\\StartMenuInternet\\" + subKey + "\\shell\\open\\command", "");

        // Subkeys are matched by prefix, ignoring case; if two subkeys map to the same Browser,
        // the later one overwrites the earlier command.
        if (subKey.toLowerCase().startsWith("firefox"))
          browserPaths.put(Browser.FIREFOX, s);
        else if (subKey.toLowerCase().startsWith("google"))
          browserPaths.put(Browser.CHROME, s);
        else if (subKey.toLowerCase().startsWith("iexplore"))
          browserPaths.put(Browser.IE, s);
        else
          Logger3.log("Ignoring browser that isn't what we want: " + subKey);
      }

    }
    return new ArrayList(browserPaths.keySet());
  }
  public static boolean openUrl(String url)
  {
    return openUrlWith(defaultBrowser, url);
  }

  public static boolean openUrlWith(Browser browser, String url)
  {
    Logger3.log("openUrl: " + browser + " url: " + url);

    boolean succeeded = false;
    // A named browser is tried first; any failure, including no cached entry, falls through to the
    // generic launchers below.
    if (browser != Browser.DEFAULT)
    {
      try
      {
        if (PlatformUtils.isWindows())
          succeeded = openWithPath(browser, url);
        else if (PlatformUtils.isMac())
          succeeded = openWithId(browser, url);
      }
      catch (Exception e)
      {
        Logger3.logException(e);
      }
      if (succeeded) return true;

      Logger3.log("Failed to open using browser so using the default one.");
    }

    // On XP rundll32 is used directly and, if exec does not throw, the later fallbacks are
    // skipped.
    if (PlatformUtils.isWindowsXp())
    {
      try
      {
        Logger3.log("Using rundll32 to launch since we're on XP.");
        Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler " + url);
        return true;
      }
      catch (Exception e)
      {
        Logger3.logException(e);
      }
    }

    try
    {
      // Desktop is reached through reflection, so this code does not link against java.awt.Desktop
      // directly; any exception here moves on to the platform launchers.
      Class d = Class.forName("java.awt.Desktop");
      d.getDeclaredMethod("browse", new Class[]{URI.class}).invoke(
              d.getDeclaredMethod("getDesktop").invoke(null),
              URI.create(url));
    }
    catch (Exception ignore)
    {
      try
      {
        if (PlatformUtils.isMac())
        {
          // The Mac fallback calls com.apple.eio.FileManager.openURL through reflection.
          Class fileMgr = Class.forName("com.apple.eio.FileManager");
          Method openURL = fileMgr.getDeclaredMethod("openURL",
                                                     new Class[]{String.class});
          openURL.invoke(null, url);
        }
        else if (PlatformUtils.isWindows())
        {
          Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler " + url);
        }
        else
        { // assume Unix or Linux
          boolean found = false;
          for (String browserCommand : linuxBrowserCommands)
          {
            // After a hit the loop keeps running but skips further checks; a command counts as
            // found when which exits with status 0. For example, with google-chrome missing and
            // firefox present, firefox is launched.
            if (!found)
            {
              found = Runtime.getRuntime().exec(
                      new String[]{"which", browserCommand}).waitFor() == 0;
              if (found)
                Runtime.getRuntime().exec(new String[]{browserCommand, url});
            }
          }
          // When no listed command exists, the thrown exception is logged below and the method
          // returns false.
          if (!found)
            throw new Exception(Arrays.toString(linuxBrowserCommands));
        }
      }
      catch (Exception e1)
      {
        Logger3.logException(e1);
        return false;
      }
    }
    // Reached after Desktop.browse or a fallback launcher ran without throwing.
    return true;
  }

  private static boolean openWithPath(Browser browser, String url) throws IOException,
          IllegalAccessException, InvocationTargetException
  {
    // Null when the browser was not discovered, which lets openUrlWith fall back.
    final String path = getBrowserPath(browser);
    if (path == null) return false;

    Logger3.log("Using open with path: " + path);
    final String[] cmd = new String[]{path, url};
    Runtime.getRuntime().exec(cmd);

    return true;
  }

  private static boolean openWithId(Browser browser, String url) throws IOException,
          IllegalAccessException, InvocationTargetException
  {
    // On Mac the cached value is an application name rather than a path.
    final String id = getBrowserPath(browser);
    if (id == null) return false;

    Logger3.log("Using open with id: " + id);
    final String[] cmd = new String[]{"open", "-a", id, url};
    Runtime.getRuntime().exec(cmd);

    return true;
  }

  private static String getBrowserPath(Browser browser) throws IOException, IllegalAccessException,
          InvocationTargetException
  {
    // Fills the cache on first use.
    if (browserPaths == null)
      getAvailableBrowsers();
    return (String) browserPaths.get(browser);
  }

  /**
   * Same as openUrl, using the default browser.
   */
  public static boolean open(String url)
  {
    return openUrl(url);
  }
}
