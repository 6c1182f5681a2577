/*
 * Plays back the mic-test buffers on a background thread. It creates the setup's output line on
 * first use and reuses it afterwards. Buffers are removed from the front of the list as they are
 * written, and playback ends early once stopped is set. If the button still shows the
 * stop-playback label afterwards, it clicks that button on the event thread to return to the
 * record state.
 */
package com.lorromex.capture;

import com.lorromex.common.AudioLines;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;

class PlaybackRunnable implements Runnable
{
    final RecordPlaybackButtonListener owner;

    PlaybackRunnable(RecordPlaybackButtonListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try {
            Logger3.info((Object) "Playback Starting");
            if (owner.setup.m_sourceDataLine == null)
                owner.setup.m_sourceDataLine = AudioLines.getSourceDataLine(owner.setup.m_audioFormat);
            owner.setup.m_sourceDataLine.start();
            while (!owner.stopped && !owner.recordedBuffers.isEmpty()) {
                byte[] bytes = (byte[]) owner.recordedBuffers.remove(0);
                owner.setup.m_sourceDataLine.write(bytes, 0, bytes.length);
            }
            // drain waits for queued audio to play out before stop, so the tail of the recording
            // is heard.
            owner.setup.m_sourceDataLine.drain();
            owner.setup.m_sourceDataLine.stop();
            Logger3.info((Object) "Playback Done");
            if (owner.setup.recordAndPlaybackButton.getText().equals(owner.setup.m_recordButtonLabels[2]))
                EventQueue.invokeLater(new RecordButtonClickRunnable(this));
        } catch (Exception e) {
            Logger3.error("Failed during playback.", e);
        }
    }
}
