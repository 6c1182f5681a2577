package com.lorromex.capture;

/**
 * Deactivates the recorder (capture stops) when run.
 */
class StopCaptureRunnable implements Runnable
{
    final CaptureUiPlayContainer owner;

    StopCaptureRunnable(CaptureUiPlayContainer o)
    {
        owner = o;
    }

    @Override
    public void run()
    {
        owner.owner.setActive(false);
    }
}
