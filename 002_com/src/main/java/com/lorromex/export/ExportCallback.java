/*
 * Passes encoder progress and completion on to the caller's listener. On completion it also marks
 * the session stats hidden according to success and wakes the thread waiting in
 * VideoExporter.export.
 */
package com.lorromex.export;

import com.lorromex.SessionInfo;
import com.lorromex.common.TimelineProgressListener;

class ExportCallback implements TimelineProgressListener
{
    final TimelineProgressListener listener;
    final SessionInfo stats;
    final VideoExporter exporter;

    ExportCallback(VideoExporter exporter, TimelineProgressListener listener, SessionInfo stats)
    {
        this.exporter = exporter;
        this.listener = listener;
        this.stats = stats;
    }

    @Override
    public void onProgress(long progress)
    {
        listener.onProgress(progress);
    }

    @Override
    public void onDone(boolean success)
    {
        listener.onDone(success);
        stats.setHidden(success);

        // Wake the exporter thread that is waiting for the encoder.
        synchronized (exporter)
        {
            // The flag is set under the exporter's lock before notify, and the waiter checks it in
            // a loop under the same lock, so a completion that arrives before the wait starts is
            // not missed.
            exporter.encoderDone = true;
            exporter.notify();
        }
    }
}
