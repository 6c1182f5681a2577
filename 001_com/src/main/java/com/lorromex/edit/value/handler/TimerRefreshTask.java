package com.lorromex.edit.value.handler;

/**
 * Runs when the delay timer fires and hands pendingValue to the handler's callback, unless it is
 * -1, the marker for no value.
 */
class TimerRefreshTask implements Runnable {
    final DurationEditValueHandler owner;

    TimerRefreshTask(DurationEditValueHandler durationEditValueHandler) {
        this.owner = durationEditValueHandler;
    }

    public void run() {
        if (owner.pendingValue == -1)
            return;
        owner.control.valueChanged(owner.pendingValue, false);
    }
}
