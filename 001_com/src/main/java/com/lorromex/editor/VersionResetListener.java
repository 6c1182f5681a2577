/*
 * On a version change, overwrites relaunchId in the shared Properties with a fixed marker and
 * persists it, unless StartAppMain.tmpFlag is set. A later relaunch request with a different id
 * then makes the instance exit.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.VersionChangeListener;

import java.util.Properties;

class VersionResetListener implements VersionChangeListener {

    final Properties properties;
    final StartAppMain main;

    VersionResetListener(StartAppMain main, Properties properties) {
        this.main = main;
        this.properties = properties;
    }

    @Override
    public void onVersionChanged() {
        try {
            // With tmpFlag set nothing is written, and the stored id stays as it was.
            if (!StartAppMain.tmpFlag) {
                Logger3.info("Clearing relaunchId since version changed.");
                properties.put("relaunchId", "RESET_VERSION");
                StateStore.saveProperty("relaunchId");
            }
        } catch (Exception e) {
            // Failures are logged rather than thrown to the notifier.
            Logger3.error("Failed while clearing relaunchId after version change.", e);
        }
    }
}
