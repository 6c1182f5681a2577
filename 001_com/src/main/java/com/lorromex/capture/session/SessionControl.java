/*
 * A runnable session that can also be paused or resumed while it runs.
 */
package com.lorromex.capture.session;

public interface SessionControl extends Runnable {
    void setPaused(boolean z);
}
