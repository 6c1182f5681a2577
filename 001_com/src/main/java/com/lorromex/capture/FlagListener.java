package com.lorromex.capture;

/**
 * Callback told whether a flag is now present after it changes.
 */
public abstract interface FlagListener {
    public abstract void onFlagChanged(boolean hasFlag);
}
