/*
 * Value sink for playback time. While playing, each long value is capped at the session duration
 * and passed to the position sink; boolean values are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ValueSink;

class CaptionsTimeListener implements ValueSink
{
    final Edit2CaptionsBody body;
    CaptionsTimeListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }

    @Override
    public void onLongValue(long value)
    {
        if (body.playback.isPlaying())
        {
            // For example, a duration of 60000 and a value of 60250 give 60000.
            long clamped = Math.min(value, body.editSession.getDuration());
            body.positionSink.setTime(clamped);
        }
    }

    @Override
    public void onBooleanValue(boolean value)
    {
    }
}
