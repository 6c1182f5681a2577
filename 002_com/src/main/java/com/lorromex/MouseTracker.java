/*
 * Shares one static mouse position cache read through Native, and registers a forwarding listener
 * for mouse events. All callers see the same cache and listener.
 */
package com.lorromex;

import java.awt.Point;

public class MouseTracker
{
    private static long lastReadTime = -1;
    static Point cachedPosition = null;
    static long cacheTime = -1;
    private static MouseEventHandler listener;

    public static Point getMousePosition()
    {
        long time = System.currentTimeMillis();
        // While cacheTime is within the last 5000 ms, the cached point is returned without a
        // native read.
        if (cachedPosition != null && cacheTime > (time - 5000))
        {
            return cachedPosition;
        }

        // Otherwise native reads are throttled to at most one per 100 ms through lastReadTime.
        if (cachedPosition == null || lastReadTime < time - 100)
        {
            int[] point = new int[2];
            Native.grabMousePosition(point);
            cachedPosition = new Point(point[0], point[1]);
            lastReadTime = time;
        }

        return cachedPosition;
    }

    public static void startTracking(MouseEventHandler delegate)
    {
        listener = new ForwardingMouseHandler(delegate);
        Native.addMouseListener(listener);
    }

    public static void stopTracking()
    {
        Native.removeMouseListener(listener);
    }
}
