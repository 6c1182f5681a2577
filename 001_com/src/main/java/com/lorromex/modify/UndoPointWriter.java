/*
 * Upload request that writes one undo point as gzip-compressed Java serialization.
 * UndoPointHandler.storeStream reads it back in the same form.
 */
package com.lorromex.modify;

import com.lorromex.cloud.FilePutRequest;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

class UndoPointWriter extends FilePutRequest {
    final ModSelections selections;
    final UndoPoint undoPoint;
    
    UndoPointWriter(ModSelections selections, String requestName, UndoPoint undo) {
        super(requestName);
        this.selections = selections;
        undoPoint = undo;        
    }

    @Override
    protected void writeContent(OutputStream os) throws IOException {
        GZIPOutputStream gos = new GZIPOutputStream(os);                    
        ObjectOutputStream oos = new ObjectOutputStream(gos);
        oos.writeObject(undoPoint);
        // The object stream must be closed first so its buffered data is flushed into the gzip
        // stream before that stream writes its trailer. Closing the chain also closes the given
        // output stream.
        oos.close();
        gos.close();                    
    }
}
