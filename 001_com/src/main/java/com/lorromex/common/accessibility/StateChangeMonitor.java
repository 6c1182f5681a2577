/*
 * Listens for property changes on a component and queues a `StateChangeNotifier` on the Swing
 * event thread. The notifier compares the saved state snapshot with the current one. `pending`
 * lets many queued runs collapse into one real comparison: the first run clears it, and later runs
 * return at once. States in `watchedStates` are skipped when firing.
 */
package com.lorromex.common.accessibility;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class StateChangeMonitor implements PropertyChangeListener {

    JComponent component;
    /**
     * This is taken at construction and replaced by the notifier after each comparison.
     */
    AccessibleStateSet lastStates;
    /**
     * The notifier fires no events for states in this set. Besides the states passed in, the six
     * added below are always in it.
     */
    Collection watchedStates;
    /**
     * It is read and written only under the monitor's own lock, which both `scheduleUpdate` and
     * the notifier use.
     */
    boolean pending = false;
    Runnable updateTask = new StateChangeNotifier(this);

    public StateChangeMonitor(JComponent component, AccessibleState... states) {
        this.component = component;
        this.lastStates = component.getAccessibleContext().getAccessibleStateSet();
        watchedStates = new HashSet(Arrays.asList(states));
        watchedStates.add(AccessibleState.ENABLED);
        watchedStates.add(AccessibleState.FOCUSED);
        watchedStates.add(AccessibleState.OPAQUE);
        watchedStates.add(AccessibleState.FOCUSABLE);
        watchedStates.add(AccessibleState.VISIBLE);
        watchedStates.add(AccessibleState.SHOWING);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        scheduleUpdate();
    }

    /**
     * This can be called from any thread. The flag is set before the task is queued, so the queued
     * run sees it.
     */
    public void scheduleUpdate() {
        synchronized (this) {
            pending = true;
        }
        SwingUtilities.invokeLater(updateTask);
    }

    /**
     * Returns the symmetric difference of the two sets. For example, {A, B} against {B, C} gives
     * {A, C}.
     */
    final Collection diffStates(AccessibleStateSet set1, AccessibleStateSet set2) {
        Collection states = new HashSet();
        for (AccessibleState state : set1.toArray()) {
            if (!set2.contains(state)) {
                states.add(state);
            }
        }
        for (AccessibleState state : set2.toArray()) {
            if (!set1.contains(state)) {
                states.add(state);
            }
        }
        return states;
    }

}
