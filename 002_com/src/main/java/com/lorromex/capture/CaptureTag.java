package com.lorromex.capture;

/**
 * Marker interface with no methods.
 */
public interface CaptureTag {

}
