/*
 * Opens a named chunk at a start position as a reader over the editor context's temp directory,
 * wrapped so each record's point goes through the editor's frame mapper.
 */
package com.lorromex.modify;

import com.lorromex.ChunkOpener;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFileReader;

class AudioSourceFactory implements ChunkOpener {
    final ModSelectedAudioEditor editor;

    AudioSourceFactory(ModSelectedAudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public FrameSource2 openChunk(String chunkName, long positionMS) {
        MouseFileReader reader = new MouseFileReader(editor.context.getTempDir(), chunkName, positionMS);
        return new PointMappedAudioSource(this, reader);
    }
}
