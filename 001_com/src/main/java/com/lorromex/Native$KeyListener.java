package com.lorromex;

public interface Native$KeyListener
{
    /**
     * Gets the native key code forwarded by Native.keyPress, with modifier states.
     */
    void onKeyPress(int hidNumber, boolean isShiftHeld, boolean isControlHeld, boolean isAltHeld);
}
