package com.lorromex.capture;

/**
 * Deactivates the capture controls' toolbar when run.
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
        owner.owner.session.captureControls.getToolbar().setActive(false);
    }
}
