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
        // Each run re-applies whatever span the edit context holds at that moment.
        volume.editContext.setSpanHolder(volume.editContext.getCurrentSpan());
    }
}
