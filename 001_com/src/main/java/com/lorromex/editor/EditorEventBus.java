package com.lorromex.editor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries the editor's events (a name and its string arguments) to every registered listener,
 * such as the filter that reports them to the page script.
 */
public class EditorEventBus
{
    private static final List listeners = new CopyOnWriteArrayList();

    public static void register(EditorEventListener listener)
    {
        listeners.add(listener);
    }

    public static void unregister(EditorEventListener listener)
    {
        listeners.remove(listener);
    }

    public static void broadcast(String name, String... args)
    {
        for (Iterator it = listeners.iterator(); it.hasNext();)
        {
            ((EditorEventListener) it.next()).onEvent(name, args);
        }
    }
}
