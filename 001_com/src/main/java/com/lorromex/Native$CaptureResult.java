package com.lorromex;

public enum Native$CaptureResult
{
    /**
     * Ordinals must match the ints native doCapture returns.
     */
    success, skip, error
}
