/*
 * Shows a proxy failure alert for one of two callers, chosen by which constructor built it. Built
 * with a source body, it names the given proxy and cancels the editor action. Built with a
 * ProxyCheckResultCallback, it names the proxy that ProxyChecker reports and then returns the
 * preview body to its form.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.ProxyChecker;

class ProxyErrorTask implements Runnable
{
    final ProxyCheckResultCallback owner;
    
    ProxyErrorTask(ProxyCheckResultCallback callback)
    {
        owner = callback;
        source = null;
        proxy = null;
    }

    /** The action screen's proxy probe failed: the alert names that proxy, then the action is cancelled. */
    final com.lorromex.editor.Body source;
    final java.net.Proxy proxy;

    /**
     * This constructor leaves owner null, so run must take the source branch; the other
     * constructor leaves source null.
     */
    ProxyErrorTask(com.lorromex.editor.Body source, java.net.Proxy proxy)
    {
        owner = null;
        this.source = source;
        this.proxy = proxy;
    }
    
    @Override
    public void run()
    {
        // A non-null source selects the action-screen branch, which returns before owner is ever
        // dereferenced.
        if (source != null) {
            Alerts.showAlert("Can't connect to the internet with proxy:<br>" + proxy + "<br><br>Try saving the recording to a file instead.<br><br>For help email: support@helpdesk.example");
            com.lorromex.editor.Editor.cancelAction();
            return;
        }
        Alerts.showAlert("Your computer is setup to use a proxy which is blocking our upload:<br>" + ProxyChecker.getProxy() + "<br>" + "<br>" + "Try saving the recording to a file instead.<br>" + "<br>" + "For help email: support@help.example");
        

        this.owner.body.showForm();
    }
}
