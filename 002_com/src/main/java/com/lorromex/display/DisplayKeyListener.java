package com.lorromex.display;

import com.lorromex.common.Log;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Turns arrow keys into seeks while paused. Presses within 400 ms of the last seek are counted,
 * and the count widens the next jump.
 */
class DisplayKeyListener implements KeyListener {

    final ScreencastDisplay host;
    long lastEventTime;
    long repeatCount;

    DisplayKeyListener(final ScreencastDisplay host)   {
        this.host = host;
        lastEventTime = 0;
        repeatCount = 1;
    }

    public void keyTyped(final KeyEvent e) {}

    public void keyPressed(final KeyEvent e) {
        // Keys are only handled while paused
        if (host.settings.getState() != ScreencastFrameDisplay.State.pause)   {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_SPACE)   {
            if (host.settings.getState() == ScreencastFrameDisplay.State.pause) {
                Log.info("Space bar toggle to play at pos: " + host.positionMillis);
                host.eventHandler.play(host.controlUpdater);
            } else if (host.settings.getState() == ScreencastFrameDisplay.State.play) {
                Log.info("Space bar toggle to pause.");
                host.eventHandler.pause(true);
            }
            return;
        }
        // A press inside the 400 ms window only grows repeatCount. The next seek outside it steps
        // that many units at once.
        if (lastEventTime > e.getWhen() - 400)  {
            repeatCount++;
            return;
        }
        // Step unit in milliseconds: 100, or 1000 with Shift held.
        final int seconds = e.isShiftDown() ? 1000 : 100;
        long newPosition = -1;
        if (e.getKeyCode() == KeyEvent.VK_LEFT)   {
            // Snaps down to the unit, then steps back, floored at 0. For example, 2350 ms with
            // unit 100 and count 3 gives 2000.
            newPosition = Math.max(0, ((host.positionMillis / seconds) - repeatCount) * seconds);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT)   {
            newPosition = Math.min(host.maxPositionMillis, ((host.positionMillis / seconds) + repeatCount) * seconds);
        }
        // -1 marks a key other than left or right, which leaves the timer and counter untouched.
        if (newPosition != -1)  {
            lastEventTime = e.getWhen();
            host.eventHandler.seek(newPosition, false, host.controlUpdater);
            repeatCount = 1;
        }
    }

    /**
     * Releasing the key ends the burst, so the next press seeks at once.
     */
    public void keyReleased(final KeyEvent e) {
        lastEventTime = 0;
        repeatCount = 1;
    }
}
