/*
 * When the app is in high contrast mode, run() asks the shared DisplayProperties to load the
 * "contrast" variant of the localized file for the given name, and logs only when that load
 * reports success.
 */
package com.lorromex.display;

import com.lorromex.common.AppSettings;
import com.lorromex.common.Logger3;

/**
 * Loads the high contrast theme if it applies
 */
class ContrastPropertiesLoader implements Runnable {
    final DisplayProperties properties;
    final String localeName;
    ContrastPropertiesLoader(DisplayProperties props, String baseName) {
        properties = props;
        this.localeName = baseName;
    }

    @Override
    public void run() {
        if(AppSettings.isHighContrast()) {
            boolean contrastLoaded = properties.loadLocalizedFile(localeName, "contrast");
            if(contrastLoaded) {
                Logger3.debug((Object) "Loaded high contrast locale properties.");
            }
        }
    }
}
