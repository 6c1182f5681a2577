/*
 * Callback handed a MenuControl for the caller to act on.
 */
package com.lorromex.display;

public interface MenuControlListener {
    void onControl(MenuControl c);
}
