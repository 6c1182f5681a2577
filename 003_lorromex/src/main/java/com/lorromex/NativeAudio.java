/*
 * Loads the platform's native audio library and declares its capture functions: open, start, stop,
 * flush and close a device, query position, available bytes and buffer size, and read bytes.
 */
package com.lorromex;

import com.lorromex.common.AppDirs;
import com.lorromex.common.LibLoader;
import com.lorromex.common.Platform;

public class NativeAudio {
    public static void loadLibrary() {
        String libName = "libSOMNativeAudio.jnilib";
        String outFileName = "libSOMNativeAudio-1.5.jnilib";

        if(Platform.isWindows()) {
            libName = Platform.is64Bit() ? "SOMNativeAudio-x64.dll" : "SOMNativeAudio.dll";
            outFileName = Platform.is64Bit() ? "SOMNativeAudio-x64-1.9.dll" : "SOMNativeAudio-1.9.dll";
        }

        // Windows picks a DLL by bitness and other platforms keep the default names. A failed load
        // throws, so loadLibrary must succeed before any native method here is called.
        if(!LibLoader.load(libName, AppDirs.getAppTmpDir().getPath()+outFileName)) {
            throw new RuntimeException("Failed to load lib with name "+libName+" and path: "+AppDirs.getAppTmpDir().getPath()+outFileName);
        }
    }

    public static native boolean openCapture( int rate, String captureDeviceName );
    public static native void closeCapture();
    public static native void startCapture();
    public static native void stopCapture();
    public static native void flushCapture();
    public static native long getPositionMS();
    public static native int getAvailableBytes();
    public static native int getBufferSize();
    public static native int read(byte[] bytes, int offset, int length);

}
