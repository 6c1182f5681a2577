/*
 * On the event thread, tells the save task's callback whether its Dropbox publisher now has an
 * account id.
 */
package com.lorromex.edit.publish;

class PublishReadyTask implements Runnable {
    final PublishRunnableWrapper wrapper;

    PublishReadyTask(PublishRunnableWrapper value) {
        this.wrapper = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.wrapper.task.callback.onResult(this.wrapper.task.dropbox.getAccountId() != null);
    }
}
