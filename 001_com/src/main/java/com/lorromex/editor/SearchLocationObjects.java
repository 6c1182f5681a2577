package com.lorromex.editor;

import com.lorromex.common.Pair;
import com.lorromex.userdata.Recording;

/**
 * A query whose filter tokens are all the constants of Token.
 */
public class SearchLocationObjects extends SearchQuery
{
    public SearchLocationObjects(String queryStr)
    {
        super(queryStr, Token.values());
    }

    /**
     * The filter words a library search takes: "+cloud" keeps the recordings backed up in the
     * cloud and "-cloud" the others; "+script" keeps the scripted recordings and "-script" the
     * others.
     */
    enum Token implements SearchQuery.Filter
    {
        cloud
        {
            @Override
            boolean has(Recording recording)
            {
                return Editor.getSyncManager() != null && Editor.getSyncManager().hasCloudState(recording);
            }
        },
        script
        {
            @Override
            boolean has(Recording recording)
            {
                return recording.hasScript();
            }
        };

        abstract boolean has(Recording recording);

        @Override
        public boolean accepts(Object location, Pair<SearchQuery.Filter.Require, String> value)
        {
            boolean has = location instanceof Recording && has((Recording) location);
            return value.getFirst() == SearchQuery.Filter.Require.Yes ? has : !has;
        }
    }
}
