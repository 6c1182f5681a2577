/*
 * Runnable that points the position bar window at the bounds the captions body currently computes
 * for it.
 */
package com.lorromex.editor.body;

class CaptionsApplyTask implements Runnable
{
    final Edit2CaptionsBody body;
    CaptionsApplyTask(Edit2CaptionsBody body)
    {
        this.body = body;
    }

    @Override
    public void run()
    {
        body.posbarWindow.pointAt(body.posbarBounds());
    }
}
