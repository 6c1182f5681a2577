/*
 * Wraps a capture reader as a frame source and puts its own readers around the full and scaled
 * frame lookups. It also enlarges the reported size when captions are active, and it checks the
 * applet's captions name on every call.
 */
package com.lorromex.capture;

import com.lorromex.CaptureReader;
import com.lorromex.ForwardingFrameSource;
import com.lorromex.TimedLookup;

import java.awt.Dimension;

class CaptureWrapper extends ForwardingFrameSource {
    final ActionApplet applet;

    CaptureWrapper(ActionApplet applet, CaptureReader reader) {
        super(reader);

        this.applet = applet;
    }

    @Override
    public TimedLookup getFrameReader() {
        return new CaptionedFrameReader(this, super.getFrameReader());
    }

    @Override
    public TimedLookup getScaledReader() {
        return new FrameProviderWrapper(this, super.getScaledReader());
    }

    @Override
    public Dimension getSize() {
        // Copies the size so that adding height doesn't change the reader's own Dimension. For
        // example, 640x480 becomes 640x558 with captions.
        final Dimension size = new Dimension(super.getSize());

        if (applet.m_captionsName == null)
            return size;

        // Room for the captions strip below the frame.
        size.height += 78;

        return size;
    }
}
