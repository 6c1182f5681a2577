/*
 * Frame consumer whose accept does nothing with the timed values it receives.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;

class NoOpEventListener implements FrameConsumer
{
    final Edit2CaptionsBody body;
    NoOpEventListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }
    @Override
    public void accept(TimedValue framesOut)
    {
    }
}
