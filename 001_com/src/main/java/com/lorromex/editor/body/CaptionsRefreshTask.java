/*
 * Runnable that asks the captions body to update its position bar.
 */
package com.lorromex.editor.body;

class CaptionsRefreshTask implements Runnable
{
    final Edit2CaptionsBody body;
    CaptionsRefreshTask(Edit2CaptionsBody body)
    {
        this.body = body;
    }

    @Override
    public void run()
    {
        body.updatePosbar();
    }
}
