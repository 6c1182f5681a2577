/*
 * Holds one final reference to a capture applet and marks it as a ReservedMarker.
 */
package com.lorromex.capture;

    class CaptureAppletRef
        implements ReservedMarker
    {
        final CaptureApplet applet;

        CaptureAppletRef(CaptureApplet capApplet)
        {
            applet = capApplet;
        }
    }
