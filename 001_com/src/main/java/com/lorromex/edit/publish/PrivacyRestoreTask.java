/*
 * Runs on the event thread for each property change the watcher sees. It shares savedPrivacy with
 * PrivacyWatcher as its only memory between runs. Null there means no earlier choice is being
 * held.
 */
package com.lorromex.edit.publish;

/** Forces password privacy while the watched component is showing and restores the earlier choice once it is hidden. */
class PrivacyRestoreTask implements Runnable 
{
    final PrivacyWatcher watcher;
    
    PrivacyRestoreTask(PrivacyWatcher watcher)
    {
        this.watcher = watcher;
    }
    
    @Override
    public void run()
    {
        if(watcher.component.isShowing())
        {
            // The choice is captured only on the first run while showing, so repeated events do
            // not overwrite it with the forced password value.
            if(watcher.savedPrivacy == null)
            {
                watcher.savedPrivacy = (Vimeo.VimeoPrivacy)watcher.vimeo.privacyField.getValue();
                // A saved choice of password is stored as anybody, so hiding the component never
                // restores password privacy without a password.
                if(watcher.savedPrivacy == Vimeo.VimeoPrivacy.password)
                    watcher.savedPrivacy = Vimeo.VimeoPrivacy.anybody;
            }
            
            watcher.vimeo.privacyField.setValue(Vimeo.VimeoPrivacy.password);
        } else
        if(watcher.savedPrivacy != null)
        {
            // A password that has been entered keeps password privacy.
            if(watcher.vimeo.passwordField.getValue() == null)
                watcher.vimeo.privacyField.setValue(watcher.savedPrivacy);
            // Clearing the saved choice lets the next showing capture a fresh one.
            watcher.savedPrivacy = null;
        }
    }
}
