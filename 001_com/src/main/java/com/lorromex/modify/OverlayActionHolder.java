/*
 * Holds one process-wide on/off flag in static state. It exposes the flag through plain static
 * accessors and through an EnabledState adapter that forwards to them. It runs a stored action
 * only while the flag is off.
 */
package com.lorromex.modify;

public class OverlayActionHolder {
    /**
     * Starts false, so runPendingAction is not blocked until someone turns it on.
     */
    private static boolean enabled;
    /** The full-screen editing switch; with no service registering one, it is this holder's own flag. */
    private static EnabledState listener = new EnabledState() {
        public void setEnabled(boolean value) {
            OverlayActionHolder.setEnabled(value);
        }

        public boolean isEnabled() {
            return OverlayActionHolder.isEnabled();
        }
    };
    private static Runnable pendingAction;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(final boolean enabled0) {
        enabled = enabled0;
    }

    public static EnabledState getListener() {
        return listener;
    }

    /**
     * Returns at once while the flag is on. Otherwise it runs the stored action if one is set, and
     * does nothing when none is.
     */
    public static void runPendingAction() {
        if (OverlayActionHolder.enabled) {
            return;
        }
        if (OverlayActionHolder.pendingAction != null) {
            OverlayActionHolder.pendingAction.run();
        }
    }
}
