/*
 * Opens readers for a segmented overlay source; each call builds a new FrameSupplier for the
 * requested position.
 */
package com.lorromex.modify;

class ClipReaderFactory implements com.lorromex.ReaderFactory {
    final SegmentedOverlaySource owner;

    ClipReaderFactory(SegmentedOverlaySource source) {
        this.owner = source;
    }

    @Override
    public com.lorromex.FrameSource2 openReader(String path, long posMS) {
        return new FrameSupplier(this, posMS);
    }
}
