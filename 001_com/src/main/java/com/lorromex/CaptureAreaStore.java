/*
 * Persists a capture rectangle for each video id in a state store named by the id plus ".wc". The
 * static helpers check whether that store exists, whether it is missing or outdated, and when it
 * last changed, all without loading it. An instance loads the store, reads the "area" entry and
 * writes it back, saving on every write.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class CaptureAreaStore {

    private com.lorromex.common.StateStore areaStore;

    public static boolean hasStoredArea(TmpDir tmpDir, String videoId) {
        return com.lorromex.common.StateStore.exists(tmpDir, videoId + ".wc");
    }

    public static boolean isStale(TmpDir tmpDir, String videoId) {
        // Stale covers both cases: no store at all, or a store the state store reports as
        // outdated.
        return !com.lorromex.common.StateStore.exists(tmpDir, videoId + ".wc") || com.lorromex.common.StateStore.isOutdated(tmpDir, videoId + ".wc");
    }

    public static long lastModified(TmpDir tmpDir, String videoId) {
        return com.lorromex.common.StateStore.lastModified(tmpDir, videoId + ".wc");
    }


    public CaptureAreaStore(TmpDir tmpDir, String videoId) {
        areaStore = new com.lorromex.common.StateStore(tmpDir, videoId + ".wc");
    }

    public Rectangle getArea(Dimension userScreenSize) {
        Rectangle state = (Rectangle) areaStore.get("area");
        Dimension fallbackSize = AppConstants.fallbackSize;
        if (state == null) {
            // With no saved area, the fallback size is placed 10 pixels in from the bottom-right
            // corner; on a 1920x1080 screen the origin is (1910 - fallback width, 1070 - fallback
            // height).
            state = new Rectangle(new Point(userScreenSize.width - fallbackSize.width - 10, userScreenSize.height - fallbackSize.height - 10), fallbackSize);
        }

        return state;
    }

    public void setArea(Rectangle area) {
        // A copy is stored, so later changes to the caller's rectangle do not alter what was
        // saved.
        areaStore.put("area", new Rectangle(area));
        areaStore.save();
    }
}
