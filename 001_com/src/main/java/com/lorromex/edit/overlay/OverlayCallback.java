package com.lorromex.edit.overlay;

/**
 * A callback for overlays.
 */
public interface OverlayCallback {

/**
 * Overlay interaction is starting.
 */
void onStart();

/**
 * Overlay interaction is ending.
 */
void onEnd();

/**
 * Provide updates on the state of the overlay.
 */
void onStatus(String status);

}
