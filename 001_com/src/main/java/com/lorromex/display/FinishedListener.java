package com.lorromex.display;

/**
 * Told once when a floating window has been destroyed.
 */
public interface FinishedListener {
    void finished();
}
