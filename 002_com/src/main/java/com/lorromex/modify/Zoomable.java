package com.lorromex.modify;

import java.awt.Rectangle;

/**
 * Applies a zoom to images.
 */
public interface Zoomable {
    /**
     * Returns a Zoomable instance with the given zoom information filled in.
     * 
     * @param info The zoom entry
     * @return a Zoomable instance for the given zoom.
     */
    Zoomable withZoom(ZoomInfo info);

    /**
     * Applies the zoom to an image and returns the result.
     * @param image The image to zoom
     * @param target The target area
     * @return The zoomed image.
     */
    Object paintZoom(Object image, Rectangle target);
}
