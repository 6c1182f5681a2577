/*
 * Loads the native audio library once and declares its native capture entry points, which need
 * load to have succeeded first. The library file name depends on the platform, with an x64 suffix
 * on 64-bit Windows, and NativeLibLoader is given that name together with a path in the
 * application temp directory. A failed load throws RuntimeException and leaves loaded false, so a
 * later call tries again.
 */
package com.lorromex;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.NativeLibLoader;
import com.lorromex.common.PlatformUtils;

public class NativeAudio {
  private static boolean loaded = false;

  public static void load()
  {
    if (loaded) {
      return;
    }
    String fileName = "libSOMNativeAudio.jnilib";
    String libName = "libSOMNativeAudio-" + "2.7" + ".jnilib";
    if (PlatformUtils.isWindows())
    {
      fileName = "SOMNativeAudio" + (PlatformUtils.is64Bit() ? "-x64" : "") + ".dll";
      libName = "SOMNativeAudio" + (PlatformUtils.is64Bit() ? "-x64" : "") + "-" + 
        "2.0" + ".dll";
    }
    if (!NativeLibLoader.loadLibrary(fileName, AppTmpDir.getTmpDir().getPath() + libName)) {
      throw new RuntimeException("Failed to load lib with name " + fileName + " and path: " + AppTmpDir.getTmpDir().getPath() + libName);
    }
    loaded = true;
  }

  public static native float getDriverVersion();

  public static native int openCapture(int id, String name);

  public static native void closeCapture();

  public static native void startCapture();

  public static native void stopCapture();

  public static native void flushCapture();

  public static native long getPositionMS();

  public static native int getAvailableBytes();

  public static native int getBufferSize();

  public static native int read(byte[] buffer, int offset, int length);
}
