package com.lorromex.edit.publish;

class PublishRetryRunnable implements Runnable {

    final RetryTask owner;

    PublishRetryRunnable(RetryTask task) {
        owner = task;
    }

    @Override
    public void run() {
        // A cancelled task gets neither the error action nor the completion callback.
        if (owner.handler.panel.task.cancelled) return;
        if (owner.handler.panel.task.getDetail() != null) {
            owner.handler.panel.errorAction.run();
        } else {
            owner.handler.panel.completion.finish(false);
        }
    }

}
