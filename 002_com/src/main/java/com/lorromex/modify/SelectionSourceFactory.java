/*
 * Audio lookup for a selection: each call creates an AudioFiles for the name at the requested
 * offset and caps it at the selection's remaining length, so a 3000 ms selection read at 1000
 * gives 2000 ms.
 */
package com.lorromex.modify;

import com.lorromex.AudioFiles;
import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.TimedLookup;

class SelectionSourceFactory implements TimedLookup {
    final String name;
    final SelectionAudioProvider source;
    final ModSelections.Selection selection;

    SelectionSourceFactory(SelectionAudioProvider source, String name, ModSelections.Selection selection) {
        this.source = source;
        this.name = name;
        this.selection = selection;
    }


    @Override
    public AudioSource valueAt(long l) {
        AudioFiles key = new AudioFiles(name, l);
        return new FixedLengthAudioReader(key, selection.getLenMS() - l);
    }
}
