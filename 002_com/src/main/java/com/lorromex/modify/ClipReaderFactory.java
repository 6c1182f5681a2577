package com.lorromex.modify;

class ClipReaderFactory implements com.lorromex.ReaderFactory {
    final ClipFrameSource2 owner;

    ClipReaderFactory(ClipFrameSource2 source) {
        this.owner = source;
    }

    @Override
    public com.lorromex.FrameSource2 openReader(String path, long posMS) {
        // The path is ignored; readers depend only on this factory and posMS.
        return new FrameSupplier(this, posMS);
    }
}
