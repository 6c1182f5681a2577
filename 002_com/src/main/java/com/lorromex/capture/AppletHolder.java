/*
 * Wraps a capture applet reference in a tag object, with no other state or behaviour.
 */
package com.lorromex.capture;

class AppletHolder implements CaptureTag {
    final CaptureApplet applet;

    AppletHolder(CaptureApplet applet) {
        this.applet = applet;
    }
}
