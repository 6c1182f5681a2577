/*
 * Holds one process-wide temp directory that must be set before it is read. Setting it again with
 * the same path does nothing, and setting a different path throws.
 */
package com.lorromex.common;

public class AppDirs {
  private static TmpDir appTmpDir;

  public static TmpDir getAppTmpDir() {
    if (appTmpDir == null) {
      throw new IllegalStateException("No App Tmp Dir Set Yet!");
    }
    return appTmpDir;
  }

  public static void setAppTmpDir(TmpDir dir) {
    if ((appTmpDir != null) && (!appTmpDir.getPath().equals(dir.getPath())))
      throw new IllegalStateException("App Dir Already Set!");
    if (appTmpDir != null) {
      return;
    }
    appTmpDir = dir;
    Logger.debug(appTmpDir.getPath());
    Logger.debug((Object) ("App Tmp Dir Set: " + appTmpDir.getPath()));
  }
}
