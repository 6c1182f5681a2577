/*
 * Dim-behind toggle handler: switching on disables alerts and shows the blocking dim, and
 * switching off hides it.
 */
package com.lorromex.editor;

import com.lorromex.display.ToggleListener;

final class DisplayListener implements ToggleListener {
    @Override
    public void onToggle(boolean on) {
        if (on) {
            Alerts.disable();
            Alerts.showBlockingDim();
        } else {
            Alerts.hideBlocking();
        }
    }
}
