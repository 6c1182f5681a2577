package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.ProxyChecker;

class ProxyErrorTask implements Runnable
{
    final ProxyCheckResultCallback owner;
    
    ProxyErrorTask(ProxyCheckResultCallback callback)
    {
        owner = callback;
    }
    
    @Override
    public void run()
    {
        // The alert names the proxy currently in use. The form is shown again afterwards.
        Alerts.showAlert("Your computer is setup to use a proxy which is blocking our upload:<br>" + ProxyChecker.getProxy() + "<br>" + "<br>" + "Try saving the recording to a file instead.<br>" + "<br>" + "For help email: support@help.example");
        

        this.owner.body.showForm();
    }
}
