package com.lorromex.edit.publish;

class PublishRetryRunnable implements Runnable {

    final RetryTask owner;

    PublishRetryRunnable(RetryTask task) {
        owner = task;
    }

    @Override
    public void run() {
        // A stopped publish gets neither the login task nor the callback. With an account after
        // the sign-in the login task runs, otherwise the callback is told the login failed.
        if (owner.readyCheck.waiter.publish.stopped) return;
        if (owner.readyCheck.waiter.publish.resolveAccount() != null) {
            owner.readyCheck.waiter.task.run();
        } else {
            owner.readyCheck.waiter.callback.onResult(false);
        }
    }

}
