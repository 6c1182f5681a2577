package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;

class VolumeApplier implements Runnable
{
    final Volume volume;

    VolumeApplier(Volume volume)
    {
        this.volume = volume;
    }

    @Override
    public void run()
    {
        // Each run re-applies whatever range the session holds at that moment.
        volume.session.applyRange((TimeSpan) volume.session.getRange());
    }
}
