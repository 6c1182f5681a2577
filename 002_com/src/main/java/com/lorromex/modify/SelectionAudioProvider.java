package com.lorromex.modify;

import com.lorromex.AudioFiles;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;
import com.lorromex.common.TmpDir;

import javax.sound.sampled.AudioFormat;

/**
 * The mod of a selection whose audio is replaced by an audio file stored under the selection's
 * name: the audio reads that file (see SelectionSourceFactory) in that file's format. Without the
 * file the section keeps its own audio.
 */
public class SelectionAudioProvider extends BaseTrimStore {

    @Override
    public TimedLookup applyCursorModifier(String name, TimedLookup source) {
        if (AudioFiles.length(name) == 0) {
            Log.info((Object) ("No audio for name so not overriding on section. (name: " + name + ")"));
            return source;
        }
        return new SelectionSourceFactory(this, name, loadSelection(name));
    }

    @Override
    public AudioFormat getAudioFormat(String name, AudioFormat format) {
        return AudioFiles.exists(name) ? AudioFiles.format(name) : format;
    }

    @Override
    public boolean hasFlag(String name) {
        // Removes the audio file, then reports true when none remains.
        TmpDir.resolveFile(name).delete();
        return !AudioFiles.exists(name);
    }

    @Override
    public boolean hasSetting(String name) {
        return true;
    }
}
