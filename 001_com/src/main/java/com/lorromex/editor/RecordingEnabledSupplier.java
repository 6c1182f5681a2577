/*
 * Answers the enablement check installed by CaptureSession with whether the session's current
 * location, taken as a Recording, is complete.
 */
package com.lorromex.editor;

import com.lorromex.common.Supplier;
import com.lorromex.userdata.Recording;

final class RecordingEnabledSupplier implements Supplier {
    @Override
    public Boolean get ()
    {
        return ((Recording)CaptureSession.location).isComplete();
    }
}
