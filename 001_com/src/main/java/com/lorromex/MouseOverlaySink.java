/*
 * Frame sink wrapper that draws the mouse cursor onto each frame before passing it on. A
 * MouseInputTracker for the region gets each frame's time, and its listener stores positions in
 * lastMouse. The cursor renderer draws that position, scaled to the output size, onto the frame.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class MouseOverlaySink implements FrameSink {
    private CursorRenderer cursorRenderer;
    private MouseInputTracker mouseTracker;
    CapturedMouse lastMouse;
    private FrameSink sink;
    private float mouseScaleFactor = 1;


    public MouseOverlaySink( RegionSource region, FrameSink sink) {
        this(region, null, sink, new CursorRenderer() );
    }

    public MouseOverlaySink( RegionSource region, Dimension outputSize, FrameSink sink, CursorRenderer cursorRenderer ) {
        this.sink = sink;
        this.cursorRenderer = cursorRenderer;
        if(outputSize != null) {
            // The scale uses widths only: a 1920-wide region drawn into a 1280-wide output gives
            // about 0.667.
            mouseScaleFactor =  (outputSize.width * 1f)/(region.getRegion().getSize().width * 1f);
            Logger3.info("Got Mouse scale: " + mouseScaleFactor );
        }
        this.mouseTracker = new MouseInputTracker( region, new MouseOverlayListener( this ) );
    }

    public void setCursorVisible(boolean visible) {
        cursorRenderer.setVisible(visible);
    }

    @Override
    public int writeFrame(TimedImage frame) {
        try {
            mouseTracker.onLongValue( frame.getTime() );

            Graphics2D g2 = frame.getImage().createGraphics();
            try {
                cursorRenderer.draw(g2, new CapturedMouse(lastMouse.getState().scaleBy(mouseScaleFactor), frame.getTime()));
            } finally {
                g2.dispose();
            }
        }
        catch (Exception e) {
            Logger3.error( e );
        }

        // pass it to the sink
        return sink.writeFrame(frame);
    }

    @Override
    public void finish() {
        // The wrapped sink is finished before the tracker is told to end.
        sink.finish();

        mouseTracker.onBooleanValue( true );
    }
}
