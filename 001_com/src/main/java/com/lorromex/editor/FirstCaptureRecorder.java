/*
 * Copies the window arguments and bounds from the first frame whose inputArguments is non-null
 * into the shared values array, which needs at least five slots.
 */
package com.lorromex.editor;

import com.lorromex.FrameCallback;

class FirstCaptureRecorder implements FrameCallback {

    /**
     * Stays true until a frame with non-null arguments arrives; after that, later frames leave
     * values unchanged.
     */
    boolean pending;

    final Object[] values;
    final StartAppMain main;

    FirstCaptureRecorder(StartAppMain main, Object[] values) {
        this.main = main;
        this.values = values;
        pending = true;
    }

    @Override
    public void onFrame(long elapsedMillis, String inputArguments, int x, int y, int width, int height) {
        // acquire window info
        if (pending) {
            if (null != inputArguments) {
                values[0] = inputArguments;
                values[1] = Integer.valueOf(x);
                values[2] = Integer.valueOf(y);
                values[3] = Integer.valueOf(width);
                values[4] = Integer.valueOf(height);
                pending = false;
            }
        }
    }
}
