/*
 * Holds a source video's file, duration, start time and spans, together with its size before and
 * after scaling to the HD width.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;

import java.awt.Dimension;
import java.io.File;
import java.util.List;

public class VideoSourceInfo {

    File file;
    long duration;
    Dimension sourceSize, scaledSize, outputSize;
    long startTimeMs;
    List spans;


    public VideoSourceInfo(File file, long duration, Dimension originalSize, long startTimeMs, List timeSpans) {
        this.file = file;
        this.duration = duration;
        this.startTimeMs = startTimeMs;
        spans = timeSpans;
        sourceSize = originalSize;
        scaledSize = FileVideoUtils.scaleDimension(originalSize, AppConstants.hdSize.width);
        // The output size keeps the original size only when scaling changed it; when the source
        // already equals its scaled size, it is null.
        outputSize = !originalSize.equals(scaledSize) ? originalSize : null;
    }
}
