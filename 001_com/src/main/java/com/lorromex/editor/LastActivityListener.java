/*
 * Callback that stores the current system time into StartAppMain.lastActivityMillis whenever a
 * result arrives.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

class LastActivityListener implements ResultCallback {

    final StartAppMain main;

    LastActivityListener(StartAppMain main) {
        this.main = main;
    }

    public void recordTimestamp(String timestamp) {
        // The timestamp argument is ignored; the stored value is this process's clock in
        // milliseconds.
        StartAppMain.lastActivityMillis = System.currentTimeMillis();
    }

    @Override
    public void onResult(Object activityTimestamp) {
        // The result must be a String or null, since the cast otherwise throws ClassCastException.
        this.recordTimestamp((String) activityTimestamp);
    }
}
