/*
 * Takes position and state values from playback. A position is first stored in the player's
 * startTime. Each value is then passed to every registered item refresher while holding the
 * player's lock, and a controls refresh is queued on the Swing event thread.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;
import java.util.List;

/** Receives position and state updates, passes them on to the registered
 *  listeners and then refreshes the controls. */
class PositionListener implements ValueSink {

    final ScreencastPlayer display;
    PositionListener(ScreencastPlayer display) {
        this.display=display;
    }
    
    @Override
    public void onLongValue(long value) {
        display.startTime=value;
        
        synchronized(display) {
            for(ValueSink listener: (List<ValueSink>)display.itemRefreshers)
                listener.onLongValue(display.startTime);
        }
        
        // invokeLater runs the panel refresh on the event dispatch thread, after the refreshers
        // above have seen the new position.
        EventQueue.invokeLater(new PositionRepaintTask(this));
    }

    @Override
    public void onBooleanValue(boolean value) {
        synchronized(display) {
            for(ValueSink listener: (List<ValueSink>)display.itemRefreshers)
                listener.onBooleanValue(value);
        }
        
        EventQueue.invokeLater(new StateRepaintTask(this));
    }
}
