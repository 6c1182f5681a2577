/*
 * An export config that keeps the delegate's settings but serves video through ShiftedTrackSource,
 * whose clips end on the delegate's duration. The track field is stored but not read here.
 */
package com.lorromex.edit;

import com.lorromex.DelegatingExportConfig;
import com.lorromex.ExportConfig;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ShiftedTrack extends DelegatingExportConfig {

    final EditController track;

    ShiftedTrack(EditController track, ExportConfig delegate) {
        super(delegate);
        this.track = track;
    }

    @Override
    public TimedValueSource<FrameSource2> getVideoProvider() {
        return new ShiftedTrackSource(this);
    }

}
