/*
 * Callback given the running Applet instance once the applet has been started.
 */
package com.lorromex.editor;

import java.applet.Applet;

public
interface AppletReadyListener {

    void onAppletLoaded(Applet applet);
}
