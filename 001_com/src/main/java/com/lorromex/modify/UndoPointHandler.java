/*
 * Handles downloaded cloud files that hold undo points. It recognises them by name and skips
 * commit ids that are already stored. It decompresses and deserializes each point, then adds it on
 * the event thread. The name is split into a selections name and a commit id. The factory creates
 * one handler per temp dir.
 */
package com.lorromex.modify;

import com.lorromex.cloud.CloudFileCache;
import com.lorromex.cloud.CloudFileHandler;
import com.lorromex.cloud.RequestParam;
import com.lorromex.common.Pair;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

class UndoPointHandler implements CloudFileHandler {
    final UndoPointHandlerFactory factory;
    final TmpDir tmpDir;

    UndoPointHandler(UndoPointHandlerFactory factory, TmpDir tmpDir) {
        this.factory = factory;
        this.tmpDir = tmpDir;
    }

    // checks naming
    @Override
    public boolean canHandle(RequestParam rp) {
        // Matches any name containing the marker, so parseName can rely on finding it.
        return rp.getName().contains(".modselections.c");
    }

    @Override
    public boolean matches(RequestParam rp) {
        Pair p = parseName(rp.getName());
        ModSelections ms = ModSelections.getOrCreate(tmpDir,
            (String)p.getFirst());
        for (UndoPoint up : (List<UndoPoint>) ms.getUndoPoints()) {
            // A matching commit id means this undo point is already stored, so the file is not
            // fetched again.
            if (up.getCommitId() == (Long)p.getSecond()) {
                // this commit id is already present
                return false;
            }
        }
        return true;
    }
    
    private Pair parseName(String name) {
        // The last marker is used, so a selections name that itself contains the marker still
        // splits at the end. For example, "clip.modselections.c42" plus the cache extension gives
        // ("clip", 42).
        int pos = name.lastIndexOf(".modselections.c");
        String undoName = name.substring(0, pos);
        // The id is the text between the marker and the cache extension. Non-digit text there
        // throws NumberFormatException.
        Long commitId =Long.valueOf(name.substring(pos+".modselections.c".length(), 
                 name.lastIndexOf(CloudFileCache.cddExtension)));
        return new Pair(undoName, commitId);
    }

    @Override
    public void storeStream(RequestParam rp, InputStream is)
            throws IOException {
        try {
            Pair p = parseName(rp.getName());
        
            // The stream format is gzip around Java serialization, the same form that
            // UndoPointWriter produces.
            GZIPInputStream gis = new GZIPInputStream(is);
            UndoPoint undo = (UndoPoint)new ObjectInputStream(gis).readObject();
            
            // Filled by the adder on the event thread, so this thread can see whether the add
            // succeeded.
            final Set added = new HashSet();
            
            // execute in the event thread
            try {
            // Blocks until the add has run. invokeAndWait throws if called on the event dispatch
            // thread itself, so storeStream must run on another thread.
            EventQueue.invokeAndWait(new UndoPointAdder(this, p, undo, added));
            } catch (Exception e) {
                throw new RuntimeException("Failed to wait for undopoint in event thread.", e);
            }
            // Still empty when the adder caught an exception.
            if (added.isEmpty()) {
                throw new RuntimeException("Failed to add undopoint for download");
            }
            
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Failed to read remote undopoint since we don't have correct class!", e);
        }
    }    
}
