/*
 * Runnable that adds a downloaded undo point to the selections named by the pair. Success is
 * signalled by adding an entry to the shared set.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.util.Set;

class UndoPointAdder implements Runnable {
    final UndoPointHandler handler;
    final Pair pair;
    final UndoPoint undo;
    final Set added;
    
    UndoPointAdder(UndoPointHandler handler, Pair p, UndoPoint undo, 
            Set added) {
        this.handler = handler;
        this.pair = p;
        this.undo = undo;
        this.added = added;
    }

    @Override
    public void run() {
        try {
            ModSelections ms = ModSelections.getOrCreate(handler.tmpDir,
                (String)pair.getFirst());
            // The in-memory copy is changed first and then evicted, so the next getOrCreate loads
            // the selections again instead of reusing this copy.
            ms.appendSyncPoint(undo);
            // we modified the in-memory copy, now let it get evicted.
            ModSelections.evict(handler.tmpDir,
                (String)pair.getFirst());
            // Reached only when both calls above return without throwing. The caller treats an
            // empty set as failure.
            added.add(true);
        } catch (Exception e) {
            // The exception is logged, not rethrown, so the caller learns of failure only through
            // the still-empty set.
            Logger3.error("Failed to while adding undopoint for download!", e);
        }
    }    
}
