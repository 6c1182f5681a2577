/*
 * Starts the chooser's account load by asking the registry to run OAuthLoadCallbackTask once
 * ready. The cast holds because openAccountManager creates this task only for an observable
 * registry.
 */
package com.lorromex.editor;

import com.lorromex.oauth.ObservableAccountRegistry;

class OAuthLoadTask implements Runnable
{
    final OAuthChooser owner;

    OAuthLoadTask(OAuthChooser owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        ((ObservableAccountRegistry)owner.provider).runWhenReady(new OAuthLoadCallbackTask(this));
    }
}
