/*
 * Passes a sample rate on to the mic monitor, after first setting the monitor's format from the
 * mic line's current format.
 */
package com.lorromex.display;

import com.lorromex.ValueChangeListener;

class PositionCallback implements ValueChangeListener {
    final PlayAction action;
    PositionCallback(PlayAction action) {
        this.action=action;
    }
    
    @Override
    public void onValue(int sampleRate) {
        action.owner.micMonitor.setFormat(action.owner.micLine.getFormat());
        action.owner.micMonitor.onValue(sampleRate);
    }
}
