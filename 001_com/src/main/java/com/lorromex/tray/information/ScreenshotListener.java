/*
 * Callbacks that Screenshot sends on creation, on a save with changes, and on deletion.
 */
package com.lorromex.tray.information;

public interface ScreenshotListener {

    void onCreated(Screenshot s);

    void onUpdated(Screenshot s);
    
    void onDeleted(Screenshot s);

}
