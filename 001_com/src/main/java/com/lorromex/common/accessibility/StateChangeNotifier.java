/*
 * Runs on the event thread for a `StateChangeMonitor`. It fires one `ACCESSIBLE_STATE_PROPERTY`
 * change for each state that appeared or disappeared since the last snapshot, skipping the
 * monitor's watched states, then stores the new snapshot.
 */
package com.lorromex.common.accessibility;

import java.util.Collection;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

class StateChangeNotifier implements Runnable {

    final StateChangeMonitor monitor;

    StateChangeNotifier(StateChangeMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        // Checks and clears `pending` under the same lock `scheduleUpdate` uses. Extra queued runs
        // with nothing pending return without comparing.
        synchronized (monitor) {
            if (!monitor.pending)
                return;
            monitor.pending = false;
        }
        AccessibleStateSet nextStates = monitor.component.getAccessibleContext().getAccessibleStateSet();
        try {
            Collection changedStates = monitor.diffStates(monitor.lastStates, nextStates);
            for (AccessibleState state : (Iterable<? extends AccessibleState>) changedStates) {
                if (!monitor.watchedStates.contains(state)) {
                    // A state that was only in the old set fires as (state, null), meaning it was
                    // removed. A state only in the new set fires as (null, state), meaning it was
                    // added.
                    AccessibleState oldState = monitor.lastStates.contains(state) ? state : null;
                    AccessibleState newState = nextStates.contains(state) ? state : null;
                    monitor.component.getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                            oldState, newState);
                }
            }
        } finally {
            // The snapshot moves forward even if a listener throws. The next run then compares
            // against this state instead of firing the same differences again.
            monitor.lastStates = nextStates;
        }
    }

}
