package com.lorromex.common;

/**
 * Renaming a constant changes its name() string; the trailing comma is legal.
 */
public enum CaptureState$CaptureStateName {
    pauseAndResumePoints,
    webCamUsed,
}
