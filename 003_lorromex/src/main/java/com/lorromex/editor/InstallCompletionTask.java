/*
 * Runs when an install completes: hides the busy indicator, shows the installed message, then
 * starts a thread that reloads after a delay.
 */
package com.lorromex.editor;

class InstallCompletionTask implements Runnable
{
    public void run()
    {
        DialogHost.hideBusy();
        DialogHost.showMessage(EditorManager.resources.getTemplate("editor.install", "message.installed.html"));
        new Thread(new DelayedInvokeTask(this)).start();
    }
    
    InstallCompletionTask(DownloadSessionRunner runner)
    {
        super();
        owner = runner;
    }
    
    final DownloadSessionRunner owner;
}
