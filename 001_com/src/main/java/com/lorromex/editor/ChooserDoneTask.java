/*
 * Given to Alerts.showPanel as the panel's done action. It always reports true, which
 * AddAccountResultListener treats as nothing to refresh.
 */
package com.lorromex.editor;

class ChooserDoneTask implements Runnable
{
    final PublishListener callback;
    final OAuthChooser owner;

    ChooserDoneTask(OAuthChooser owner, PublishListener callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.onResult(true);
    }
}
