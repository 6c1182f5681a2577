package com.lorromex.capture;

/**
 * Deactivates the capture controls' toolbar when run.
 */
class StopCaptureRunnable implements Runnable
{
    final CaptureUI$6$7 owner;

    StopCaptureRunnable(CaptureUI$6$7 o)
    {
        owner = o;
    }

    @Override
    public void run()
    {
        owner.this$1.session.captureControls.getToolbar().setActive(false);
    }
}
