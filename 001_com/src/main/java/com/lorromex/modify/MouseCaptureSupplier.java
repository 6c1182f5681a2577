/*
 * Supplier of a CapturedMouse value at the position fixed at construction; SelectionSource sets it
 * as the fallback of the HoldLastFrameSource it builds.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.TimedValue;
import com.lorromex.common.Supplier;

class MouseCaptureSupplier implements Supplier {

    final SelectionSource owner;
    final long time;

    MouseCaptureSupplier(SelectionSource owner, long pos) {
        this.owner = owner;
        this.time = pos;
    }

    public TimedValue getCapture() {
        // Calls create again on every get; no value is kept between calls.
        return CapturedMouse.create(time);
    }

    @Override
    public Object get() {
        return getCapture();
    }
}
