/*
 * Callback contract for a status string paired with the button item it concerns.
 */
package com.lorromex.capture;

import com.lorromex.display.ButtonItem;

public interface StatusListener {
   void onStatus(String status, ButtonItem item);
}
