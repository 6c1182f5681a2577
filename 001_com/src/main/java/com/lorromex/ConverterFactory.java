/*
 * Builds a YUV-to-ARGB frame processor. It tries the native converter unless on Windows 7 or after
 * an earlier native failure, and otherwise returns the software converter.
 */
package com.lorromex;

import com.lorromex.common.FrameProcessor;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.Dimension;

public class ConverterFactory {

    static boolean nativeFailed = false;

    public static FrameProcessor createConverter( int vidW, int vidH ) {
        if( ! (PlatformUtils.isWindows7() || nativeFailed) ) {
            try {
                return Native.createYUVtoARGBConverter( vidW, vidH );
            } catch( Exception e ) {
                Logger3.log( (Object) "Failed to setup Native YUVtoARGB so using normal." );
                // Stays set for the rest of the run, so later calls go straight to software.
                nativeFailed = true;
            }
        }

        Dimension size = new Dimension( vidW, vidH );
        return new SoftwareYuvConverter( vidW, vidH, size );
    }
}
