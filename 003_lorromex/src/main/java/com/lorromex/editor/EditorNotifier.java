/*
 * Keeps a static list of message listeners and passes each broadcast's key and values to every
 * registered listener, in registration order. Null listeners are ignored on add and remove.
 */
package com.lorromex.editor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorNotifier
{
    /**
     * The copy-on-write list lets a listener add or remove listeners during a broadcast without
     * breaking the iteration.
     */
    private static List listeners = new CopyOnWriteArrayList();

    public static void addListener(MessageListener listener)
    {
        if (listener == null)
            return;
        listeners.add(listener);
    }

    public static void removeListener(MessageListener listener)
    {
        if (listener == null)
            return;
        listeners.remove(listener);
    }

    public static void broadcast(String key, String ... values)
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            MessageListener ml = (MessageListener) iter.next();
            ml.onEvent(key, values);
        }
    }
}
