/*
 * Runnable that removes one entry's key from a map and then reports that key to a ResultCallback.
 */
package com.lorromex.edit.display;

import com.lorromex.common.ResultCallback;

import java.util.Map;

class MapEntryRemover implements Runnable
{
    MapEntryRemover(final PublishOptions a_PublishOptions, final Map a_Map, final Map.Entry a_MapEntry,
        final ResultCallback a_Listener)
    {
        m_PublishOptions = a_PublishOptions;
        m_Map = a_Map;
        m_MapEntry = a_MapEntry;
        m_ResultCallback = a_Listener;
    }

    @Override
    public void run()
    {
        m_Map.remove(m_MapEntry.getKey());
        // The callback receives the key even if the map no longer held it when this runs.
        m_ResultCallback.onResult(m_MapEntry.getKey());
    }

    final Map m_Map;
    final Map.Entry m_MapEntry;
    final ResultCallback m_ResultCallback;
    final PublishOptions m_PublishOptions;
}
