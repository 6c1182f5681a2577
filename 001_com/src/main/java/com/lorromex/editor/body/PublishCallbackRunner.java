/*
 * Runs on the event queue and asks the publisher to ensure a login, passing a
 * PublishResultCallback that receives the outcome.
 */
package com.lorromex.editor.body;

class PublishCallbackRunner implements Runnable
{
    final PublishTask owner;
    
    PublishCallbackRunner(PublishTask publishTask)
    {
        owner = publishTask;
    }
    
    @Override
    public void run() {
        this.owner.publisher.ensureLoggedIn(new PublishResultCallback(this));
    }
}
