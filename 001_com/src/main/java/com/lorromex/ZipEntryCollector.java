/*
 * Collects each extracted zip entry as a File into the caller's list and ignores progress updates.
 */
package com.lorromex;

import com.lorromex.common.ExtractionListener;

import java.io.File;
import java.util.List;

class ZipEntryCollector implements ExtractionListener {
    final List collected;
    final MouseFileReceiver owner;

    ZipEntryCollector(MouseFileReceiver owner,List collected) {
        this.owner=owner;
        this.collected=collected;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void fileExtracted(String name) {
        // The name is kept as given, and the receiver later moves each collected file by its
        // file-name part.
        collected.add(new File(name));
    }
}
