package com.lorromex.edit.overlay;

/**
 * The scale and offsets at which an overlay is viewed.
 */
public interface OverlayViewport {

/**
 * Scale 1 and zero offsets, for drawing at native size.
 */
OverlayViewport IDENTITY = new IdentityViewport();

float getScale();

int getScaleX();

int getScaleY();

}
