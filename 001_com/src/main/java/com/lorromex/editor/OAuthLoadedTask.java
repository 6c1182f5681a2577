/*
 * Final load step on the event queue: marks the chooser loaded, so later opens render directly,
 * and then renders the accounts.
 */
package com.lorromex.editor;

class OAuthLoadedTask implements Runnable
{
    final OAuthLoadCallbackTask loadCallback;

    OAuthLoadedTask(OAuthLoadCallbackTask loadCallback)
    {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run()
    {
        loadCallback.loadTask.owner.loaded = true;
        loadCallback.loadTask.owner.render();
    }
}
