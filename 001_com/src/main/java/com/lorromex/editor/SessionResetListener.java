/*
 * On a session change, overwrites relaunchId in the shared Properties with a fixed marker and
 * persists it. As a result, the next browser relaunch request carrying another id makes the
 * instance exit.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.util.Properties;

class SessionResetListener implements SomSessionListener {

    final Properties properties;
    final StartAppMain main;

    SessionResetListener(StartAppMain main, Properties properties) {
        this.main = main;
        this.properties = properties;
    }

    @Override
    public void onSessionChanged() {
        try {
            Logger3.info("Clearing relaunchId since session changed.");
            properties.put("relaunchId", "RESET_SESSION");
            StateStore.saveProperty("relaunchId");
        } catch (Exception e) {
            Logger3.error("Failed while clearing relaunchId after session change.", e);
        }
    }
}
