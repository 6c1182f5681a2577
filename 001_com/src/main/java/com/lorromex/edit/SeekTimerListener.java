/*
 * Fires once after key presses pause. It repeats the seek to the stored target with false, then
 * clears noNextKeyTimer so that a later press finds no timer to stop.
 */
package com.lorromex.edit;

import com.lorromex.common.Logger3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeekTimerListener implements ActionListener {

    final SeekKeyListener seekKeyListener;
    final long newTime;

    SeekTimerListener(SeekKeyListener seekKeyListener, long newTime) {
        this.seekKeyListener = seekKeyListener;
        this.newTime = newTime;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Logger3.log((Object) ("Looks like key presses are done: " + newTime));
        seekKeyListener.editControls.editor.seek(newTime, false);
        seekKeyListener.editControls.noNextKeyTimer = null;
    }

}
