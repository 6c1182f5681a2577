/*
 * Callback taking a name and a button item for a playback event.
 */
package com.lorromex.capture;

import com.lorromex.display.ButtonItem;

public interface PlaybackListener {
    void onPlayback(String name, ButtonItem item);
}
