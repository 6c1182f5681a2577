/*
 * Watches the editor state. Entering hidden starts a timer that runs a TrayAliveCheckTask after
 * 5000 ms and every 1000 ms after that; any other state cancels and drops the timer.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.display.ValueListener;

import java.util.Timer;

class TrayAliveMonitor implements ValueListener {

    Timer timer;

    final EditorDisplayProperties properties;
    final StartAppMain main;

    TrayAliveMonitor(StartAppMain main, EditorDisplayProperties properties) {
        this.main = main;
        this.properties = properties;
        timer = null;
    }

    public void onStateChanged(EditorDisplayProperties.State value) {
        if (value == EditorDisplayProperties.State.hidden) {
            Logger3.info("TRAY-ALIVE-CHECK - In hiding state so watching to make sure tray is still alive.");
            timer = new Timer("MonitorTrayWhileHidden");
            // Each new task starts with its log-once flags cleared, so the wait messages repeat in
            // each new hidden period.
            timer.schedule(new TrayAliveCheckTask(this), 5000L, 1000L);
        } else if (timer != null) {
            Logger3.info("TRAY-ALIVE-CHECK - pausing since we're moving out of hiding mode.");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void accept(Object value) {
        // Values must be EditorDisplayProperties.State; any other type fails the cast.
        onStateChanged((EditorDisplayProperties.State) value);
    }
}
