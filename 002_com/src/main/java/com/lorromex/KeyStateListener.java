/*
 * Callback for key events, given a key code and three boolean flags.
 */
package com.lorromex;

public interface KeyStateListener
{
    void onEvent(int keycode, boolean button1, boolean released, boolean injected);
}
