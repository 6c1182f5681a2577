/*
 * Converts a pair of a position and a flag into a mapped position. It calls the store's cut
 * mapping with a fixed name, selection and time.
 */
package com.lorromex.modify;

import com.lorromex.common.Pair;
import com.lorromex.common.ValueConverter;
import com.lorromex.modify.ModSelections.Selection;

class SelectionPairMapper implements ValueConverter {
    final ModSelections selections;
    final EditableAudioSource store;
    final String name;
    final Selection sel;
    final long time;
    
    SelectionPairMapper(ModSelections selections, EditableAudioSource store,
                        String name, Selection sel, long time) {
        this.selections = selections;
        this.store = store;
        this.name = name; 
        this.sel = sel;
        this.time = time;
    }

    /**
     * The first element must be a Long and the second a Boolean. Any other types throw
     * ClassCastException on the casts.
     */
    public Long processPair(Pair o) {
        return store.mapWithCut(name, sel, (Long)o.getFirst(), 
                (Boolean)o.getSecond(), time);
    }

    @Override
    public Object convert(Object orig) {
        return processPair((Pair)orig);
    }    
}
