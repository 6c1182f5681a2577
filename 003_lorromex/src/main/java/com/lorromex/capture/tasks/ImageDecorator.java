package com.lorromex.capture.tasks;

import com.lorromex.CaptureResult;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Produces decorated capture results.
 */
public interface ImageDecorator {
    /**
     * Creates a decorated result for the given controller.
     *
     * @param controller to use to create the result
     * @return decorated result
     */
    CaptureResult decorate(PlaybackController controller);

    /**
     * Decorates an existing result.
     *
     * @param result result to decorate
     * @param size output size
     * @param annotationsVisible visibility flag
     * @param annotationsColor color to use
     * @param useHq quality flag
     * @return decorated result
     */
    CaptureResult decorate(CaptureResult result, Dimension size, boolean annotationsVisible, Color annotationsColor, boolean useHq);
}
