/*
 * Section filter that moves a section's audio through an external WAV file. When not editing, it
 * writes the section audio, or silence, to a user-chosen file. When editing, it imports a chosen
 * mono WAV into the selection's temp audio file. The last chosen file is kept in the
 * "process_audio_prefs" preferences as the start location for the next chooser. Both directions
 * cover only startMS worth of audio. The static helpers walk processaudio selections from last to
 * first to hide one, or to find the active music source.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.LimitedInputStream;
import com.lorromex.ProgressAudioStream;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FileChoosing.FileChosenIsUnwritable;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class ModSelectedProcessAudioEditor implements SectionFilter {

    @Override
    public boolean isApplicable(EditorContext ctx) {
        StateStore state = StateStore.forPrefs("process_audio_prefs");
        // Any exception in either direction is logged and reported as false.
        if (!ctx.isEditing()) {
            Logger3.info("Saving WAV for mod: " + ctx.getName());
            try {
                File file = saveWav(ctx.getContainer(), ctx.getSectionName(), state);
                return file != null && writeWav(file, ctx.getStartMS(), ctx.getAudioSource(), state, null);
            } catch (Exception e) {
                Logger3.error("Failed to save WAV for mod: " + ctx.getName() + ": " + e);
            }
            return false;
        }

        try {
            File file = importWav(ctx.getContainer(), state);
            return file != null && loadWav(ctx.getTempDir(), ctx.getName(), file, ctx.getStartMS(), null);
        } catch (Exception e) {
            Logger3.error("Failed to load WAV for mod: " + ctx.getName() + ": " + e);
        }
        return false;
    }

    public static File importWav(Component container, StateStore state) {
        // Stores the last chosen file, not its directory, and passes it to the chooser as the
        // start location.
        File lastDir = (File) state.get("modSelectedProcessAudioEditLastDir");
        File file = FileChoosing.chooseFile(container, "Import WAV File...", "WAV Files", new String[]{"wav"}, null, lastDir);

        if (file == null) {
            Logger3.info("No WAV file selected so returning.");
            return null;
        }

        state.put("modSelectedProcessAudioEditLastDir", file);
        state.save();

        return file;
    }

    public static boolean loadWav(TmpDir tmpDir, String name, File file, long startMS, ProgressListener progressListener)
            throws ModSelectedProcessAudioEditor.ImportNotMono, IOException, UnsupportedAudioFileException {
        Logger3.info("Loading WAV for mod: " + name);

        AudioInputStream stream = AudioSystem.getAudioInputStream(file);
        // Only mono is accepted, and the stream is closed before throwing.
        if (stream.getFormat().getChannels() != 1) {
            Logger3.error("Can't load WAV with more than 1 channel.");
            stream.close();
            throw new ModSelectedProcessAudioEditor.ImportNotMono();
        }

        // The old audio file must be removed first. If it cannot be, the import stops with a
        // RuntimeException.
        if (!AudioFileWriter.deleteAudioFile(tmpDir, name)) {
            Logger3.error("Failed to delete existing audio file for processing: " + name);
            stream.close();
            throw new RuntimeException("Can't delete existing file.");
        }

        AudioFileWriter writer;
        try {
            writer = new AudioFileWriter(tmpDir, name, stream.getFormat());
        } catch (RuntimeException e) {
            stream.close();
            throw e;
        }
        // Limits the import to startMS of audio, converted to bytes for the file's own format.
        int totalBytes = (int)AudioUtils.millisToBytes(stream.getFormat(), startMS);
        int remainingBytes = totalBytes;

        try {
            int read;
            byte[] buffer = new byte[4096];
            // Each read asks for at most the remaining bytes. Once the remainder hits 0 the read
            // returns 0 and the loop ends, which also keeps a zero total from reaching the
            // division. Halfway through, progress reports 50.
            while ((read = stream.read(buffer, 0, Math.min(buffer.length, remainingBytes))) > 0) {
                writer.onBuffer(buffer, read);
                remainingBytes -= read;
                if (progressListener != null)
                    progressListener.onProgress((int) (((long) (totalBytes - remainingBytes) * 100) / totalBytes));
            }
        } finally {
            // The writer is finished and the stream closed even when a read fails.
            writer.onEnd();
            stream.close();
        }

        return true;
    }

    public static File saveWav(Component container, String sectionName, StateStore state)
            throws FileChoosing.FileChosenIsUnwritable {
        File lastDir = (File) state.get("modSelectedProcessAudioEditLastDir");
        File file = FileChoosing.chooseWritableFile(container, "Save WAV File...", "WAV Files", new String[]{"wav"}, sectionName, lastDir);

        if (file == null) {
            Logger3.info("No directory selected so returning.");
            return null;
        }

        state.put("modSelectedProcessAudioEditLastDir", file);
        state.save();

        return file;
    }

    public static boolean writeWav(File file, long startMS, TimedValueSource audioSource, StateStore state, ProgressListener progressListener)
            throws IOException {
        AudioSource2 stream = null;

        if (audioSource == null) {
            Logger3.info("No audio for section so we'll output silence");
            // Without section audio, silence in the app's format is limited to startMS.
            stream = new CapturedAudioReaderLimited(new SilentAudioReader(AppConstants.AUDIO_FORMAT), startMS);
        } else {
            stream = (AudioSource2)audioSource.valueAt(0);
        }

        // Progress is reported by wrapping the stream, not by the write call.
        if (progressListener != null)
            stream = new ProgressAudioStream(stream, startMS, progressListener);

        // Audio goes to a ".tmp" file and is renamed when done, so a failed write leaves any
        // existing WAV untouched. "out" becomes "out.tmp" and then "out.wav".
        File tmpFile = new File(file.getPath() + ".tmp");
        FileOutputStream tmpFileStream = new FileOutputStream(tmpFile, false);

        // Frame count comes from the duration and frame rate. 1500 ms at 44100 frames per second
        // gives 66150 frames.
        long frames = (long)((startMS / 1000f) * stream.getFormat().getFrameRate());
        AudioInputStream pristineStream = new AudioInputStream(new LimitedInputStream(stream), stream.getFormat(), frames);

        try {
            AudioSystem.write(pristineStream, AudioFileFormat.Type.WAVE, tmpFileStream);
        } finally {
            pristineStream.close();
            stream.close();
            tmpFileStream.close();
        }

        String filePath = file.getPath();
        // ".wav" is appended unless the path already ends in ".wav" or ".WAV".
        if (!filePath.endsWith(".wav") && !filePath.endsWith(".WAV")) filePath = filePath + ".wav";

        File finalFile = new File(filePath);
        // A file already at the target path is deleted first.
        if (finalFile.exists() && !finalFile.delete()){
            Logger3.error("Failed to delete existing wav file that is in the way: " + filePath);
            throw new RuntimeException("Failed to delete existing file");
        }

        if (!tmpFile.renameTo(finalFile)) {
            Logger3.error("Failed to rename tmp file: " + tmpFile.getPath() + " -> " + filePath);
            throw new RuntimeException("Failed to rename tmp file");
        }

        return true;
    }

    public static boolean applyAudioType(ModSelections selections, AudioType audioType) {
        // Scanning from the newest selection, it hides the first processaudio selection that has
        // an audio file of the given type, and stops there.
        for (int i = selections.getSelections().size() - 1; i >= 0; --i) {
            ModSelections.Selection selection = selections.getSelections().get(i);
            if (selection.getType() != ModSelections.Type.processaudio) continue;
            String modName = selections.getModName(i);
            if (AudioOverrideMod.hasAudioFile(selections.getTmpDir(), modName, audioType)) {
                selections.setSelectionHidden(i, true);
                return true;
            }
        }
        return false;
    }

    public static Serializable getMusicSource(ModSelections selections) {
        for (int i = selections.getSelections().size() - 1; i >= 0; --i) {
            ModSelections.Selection selection = selections.getSelections().get(i);
            if (selection.getType() != ModSelections.Type.processaudio) continue;
            String modName = selections.getModName(i);
            if (AudioOverrideMod.hasAudioFile(selections.getTmpDir(), modName, AudioType.music)) {
                // Only the newest processaudio selection with a music file counts. If that
                // selection is hidden the search stops and null is returned, without looking at
                // older ones.
                if (!selection.isHidden()) {
                    return AudioOverrideMod.loadMusicImportId(selections.getTmpDir(), modName);
                } else break;
            }
        }
        return null;
    }

    public static class ImportNotMono extends Exception {
    }
}
