/*
 * Static, process-wide zoom flags, both starting false, with plain getters and setters. Changes to
 * best zoom resize are logged, while the secondary flag changes silently.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;

public class ZoomSettings {
    static boolean bestZoomResize = false;
    static boolean secondaryZoomFlag = false;

    public static boolean isBestZoomResize() {
        return bestZoomResize;
    }

    public static void setBestZoomResize(boolean enabled) {
        Logger3.info((Object) (new StringBuilder()).append("Setting best zoom resize: ").append(enabled).toString());
        bestZoomResize = enabled;
    }

    public static boolean isSecondaryZoomFlag() {
        return secondaryZoomFlag;
    }

    public static void setSecondaryZoomFlag(boolean enabled) {
        secondaryZoomFlag = enabled;
    }
}
