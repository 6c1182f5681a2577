/*
 * Sits between a position source and a delegate sink during capture. Each tick updates the
 * session's current and max positions, goes to the delegate and to the controller's sink, and can
 * stop the capture through owner.setEnabled(true). Once the session reports it has reached its
 * end, later ticks are ignored. The completion signal finishes the timeline from the resume source
 * on success, and stops the capture on failure.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueSink;

class CapturePositionListener implements ValueSink
{
    final ValueSink delegate;
    final CaptureSessionController owner;
    long lastCheckTime;

    CapturePositionListener(CaptureSessionController owner, ValueSink delegateSink)
    {
        this.owner = owner;
        delegate = delegateSink;
        lastCheckTime = -1; // Run on first tick.
    }

    @Override
    public void onLongValue(long timeAdvanced)
    {
        if (owner.session.hasReachedEnd())
            return;

        owner.session.currentPosition = timeAdvanced;
        // Without a resume source, the max position simply follows the latest tick.
        owner.session.maxPosition = timeAdvanced;
        if (owner.session.resumeSource != null)
            owner.session.maxPosition = owner.session.resumeSource.getElapsedTime();

        delegate.onLongValue(timeAdvanced);
        owner.positionSink.onLongValue(timeAdvanced);

        // Make sure we stop capturing if we're at max.
        if (owner.session.hasReachedEnd()) {
            Logger3.info((Object) ("Clicking capture stop since we're reached our max: " + timeAdvanced));
            owner.setEnabled(true);
        }

        // Disk checks run at most once per five seconds of position. With the first tick at 0 it
        // runs, and it runs again only once a tick exceeds 5000.
        if (lastCheckTime == -1 || timeAdvanced - lastCheckTime > 5000) {
            lastCheckTime = timeAdvanced;
            if (owner.session.hasEnoughDiskSpace()) {
                Logger3.info((Object) "Clicking capture stop since disk is full.");
                owner.setEnabled(true);
            }
        }
    }

    @Override
    public void onBooleanValue(boolean finished)
    {
        if (finished && owner.session.resumeSource != null) {
            // The remaining time goes through onLongValue first, so the delegate and sink see the
            // final position before the max is taken from the resume source's elapsed time. This
            // does not happen if the session has already reached its end.
            onLongValue(owner.session.resumeSource.getTimeRemaining(owner.session.currentPosition));
            owner.session.maxPosition = owner.session.resumeSource.getElapsedTime();
            owner.session.controlFrame.setDuration(owner.session.maxPosition);
        }

        Logger3.info((Object) ("Capture position listener done with success: " + finished));
        delegate.onBooleanValue(finished);
        if (!finished) {
            Logger3.info((Object) "Clicking capture stop since we're done with bad success");
            owner.session.ready = owner.session.timer.isActive();
            owner.setEnabled(true);
        }
    }
}
