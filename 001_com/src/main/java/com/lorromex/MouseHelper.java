/*
 * Gives the cursor position using two sources. A position pushed by the listener wrapper's move
 * events is trusted for five seconds. Otherwise the native side is polled, at most once per 100
 * ms. It also registers a single wrapped mouse listener with Native and removes it again.
 */
package com.lorromex;

import java.awt.Point;

public class MouseHelper {
    private static long lastPollTime = -1;

    /**
     * lastEventTime and cachedPosition are package-visible so that MouseListenerWrapper.onMove can
     * write them.
     */
    static long lastEventTime = -1;
    static Point cachedPosition = null;

    public static Point getPosition() {
        long time = System.currentTimeMillis();
        // Trust a position from a recent move event; otherwise poll the native side at most every 100 ms.
        if (cachedPosition != null && lastEventTime > time - 5000) return cachedPosition;

        // For example, after a poll at 1000 ms, a call at 1050 returns the cached point and a call
        // at 1101 polls again. A null cache always polls.
        if (cachedPosition == null || lastPollTime < time - 100) {
            int[] position = new int[2];
            Native.grabMousePosition(position);
            cachedPosition = new Point(position[0], position[1]);
            lastPollTime = time;
        }

        return cachedPosition;
    }

    private static MouseListener listener;

    public static void addListener(MouseListener listener) {
        // Only the latest wrapper is kept. A second addListener overwrites the reference, and
        // removeListener then removes only that latest one.
        Native.addMouseListener(MouseHelper.listener = new MouseListenerWrapper(listener));
    }

    public static void removeListener() {
        Native.removeMouseListener(listener);
        listener = null;
    }
}
