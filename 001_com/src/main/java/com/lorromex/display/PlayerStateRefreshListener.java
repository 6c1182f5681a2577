package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.display.ScreencastFrameDisplay.State;

class PlayerStateRefreshListener implements DisplayListener<State> {
    final ScreencastPlayer owner;

    PlayerStateRefreshListener(ScreencastPlayer player) {
        this.owner = player;
    }

    @Override
	public void onStateChanged(@SuppressWarnings("unused") State s) {
        // On the event thread the refresh runs at once. Elsewhere the caller blocks until
        // SyncRunnable has done it.
        if(EventQueue.isDispatchThread()) {
            ScreencastPlayer.refreshControls(this.owner);
            this.owner.controlsPanel.refresh();
        } else {
            // Refresh on the event thread and wait until it is done.
            Object lock = new Object();
            
            try {
            synchronized(lock) {
              // The lock is held until wait() so the notify cannot come first.
              EventQueue.invokeLater(new SyncRunnable(this, lock));
              // An interrupt ends the wait early and is ignored; the refresh still runs later.
              lock.wait();
            }
            }catch(InterruptedException ex) {
                // Ignored.
            }
        }
    }
}
