/*
 * Runnable held by the body while the silence menu is open; running it schedules one menu update.
 */
package com.lorromex.editor.body;

class MicSilenceRefreshRunnable implements Runnable {
    final MicSilenceMenuOpenRunnable owner;

    MicSilenceRefreshRunnable(final MicSilenceMenuOpenRunnable micSilenceMenuOpenRunnable) {
        this.owner = micSilenceMenuOpenRunnable;
    }

    @Override
    public void run() {
        this.owner.owner.scheduleRefresh();
    }
}
