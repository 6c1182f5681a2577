package com.lorromex.edit.overlay;

import java.awt.Graphics2D;

/**
 * Paints an overlay.
 */
public interface OverlayPainter {

/**
 * Whether the user may select the painted overlay.
 */
boolean isSelectable();

/**
 * Whether the user may move the painted overlay.
 */
boolean isMovable();

/**
 * Reset the overlay representation back to its start properties.
 */
void reset();

/**
 * Paints the overlay for the given viewport.
 *
 * @param g         The graphics to paint to.
 * @param forVideo  true if this is being used for a video
 */
void paint2(Graphics2D g, OverlayViewport viewport, boolean forVideo, long a_relativeTimeOffset);

/**
 * Clear out any resources.
 */
void dispose();

/**
 * Whether the painter still holds the image it last built, so a renderer whose frame time has not
 * changed need not hand it a new frame. Painters without a cache are never up to date.
 */
default boolean isUpToDate() {
    return false;
}

}
