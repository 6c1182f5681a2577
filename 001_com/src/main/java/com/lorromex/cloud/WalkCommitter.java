/*
 * Builds the list of files to upload when an edited recording is committed. It adds annotation,
 * capture-state and backup files, audio levels, overlay styles and the files of each visible
 * selection, then lets the selections sync the commit. Next it plays the edited audio and video
 * from start to end while WatchReaders is active, and each watched reader's type turns the spans
 * gathered for it into more upload parts. WatchReaders.begin and end bracket the whole run.
 */
package com.lorromex.cloud;

import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.BackupState;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.CaptureState;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.AudioSelectionController;
import com.lorromex.edit.EditController;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.userdata.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class WalkCommitter {
    public static List commitWalk(long start, final Recording recording, final ModSelections selections) {
        final List uploadFileParts = new ArrayList();

        WatchReaders.begin();
        try {
            addParts(uploadFileParts, selections.getTmpDir(), selections.getName3());
            AudioSelectionController.backupLevels(uploadFileParts, selections);
            OverlayStyleService.saveStyles(uploadFileParts, selections);

            // index starts at -1 and is increased before the hidden check, so it matches the
            // selection's position even when hidden selections are skipped.
            int index = -1;
            for (final Selection sel : selections.getSelections()) {
                index++;
                if (!sel.isHidden()) {
                    String name = selections.getModName(index);
                    selections.handlerFor(sel.getType()).collectFiles(name, sel, uploadFileParts);
                }
            }
            selections.syncCommit(uploadFileParts, start);

            ModifiedMedia LmediaContainer = new ModifiedMedia(recording.getId(), selections);
            EditController card = EditController.forContext(LmediaContainer);
            card.setLooping(true);
            try {
                // walk the whole audio and reader so the watched readers record their spans
                walkAudio(card.getCursorProvider());
                walkReader(card.getVideoProvider());
            } finally {
                // commit runs in a finally block, so the edit context is committed even if a walk
                // throws.
                card.commit();
            }

            // collectSpans groups spans by ReaderKey, that is by reader name and type, so each key
            // is processed once with all its spans.
            for (Map.Entry<ReaderKey, SortedSet<SpanHolder>> watcher
                    : (Set<Map.Entry<ReaderKey, SortedSet<SpanHolder>>>) WatchReaders.collectSpans().entrySet()) {
                Logger3.info((Object) ("Name: " + watcher.getKey().getName() + " Type: " + watcher.getKey().getType()));
                for (SpanHolder holder : watcher.getValue()) {
                    Logger3.info((Object) ("  " + holder));
                }
                watcher.getKey().getType().process(selections.getTmpDir(), watcher.getKey().getName(), watcher.getValue(),
                        uploadFileParts);
            }
        } finally {
            // end is paired with begin even when a step throws.
            WatchReaders.end();
        }

        return uploadFileParts;
    }

    private static void addParts(final List<FileUploadContent> uploadFileParts, TmpDir tmpDir, String name) {
        File annotationsFile = tmpDir.getAnnotationFile(name);
        addFileIfNonEmpty(uploadFileParts, annotationsFile);
        File stateFile = CaptureState.fileFor(tmpDir, name);
        addFileIfNonEmpty(uploadFileParts, stateFile);
        BackupState.addBackupEntry(tmpDir, name, uploadFileParts);
    }

    private static void addFileIfNonEmpty(final List<FileUploadContent> uploadFileParts, File file) {
        // Missing or zero-length files are left out of the upload.
        if (file.exists() && file.length() > 0) {
            uploadFileParts.add(new FileUploadContent(file));
        }
    }

    private static void walkAudio(TimedValueSource audioSourceAt) {
        final long start = System.currentTimeMillis();

        // A context without an audio source skips the audio walk, and no timing is logged in that
        // case.
        if (audioSourceAt == null) {
            return;
        }
        AudioSource2 audioSource = (AudioSource2) audioSourceAt.valueAt(0);
        try {
            // The buffer holds one second of audio; for example, 176.4 bytes per millisecond gives
            // 176400 bytes. pos advances 1000 ms for each read call, whatever that call returned.
            final byte[] buffer = new byte[(int) (AudioUtils.getBytesPerMillisecond(audioSource.getFormat()) * 1000.0F)];
            long pos = 0;
            WatchReaders.setOverallPos(pos);
            while (audioSource.read2(buffer) > 0) {
                pos += 1000;
                WatchReaders.setOverallPos(pos);
            }
        } finally {
            audioSource.close();
        }

        final long millis = System.currentTimeMillis() - start;
        Logger3.info((Object) ("WalkCommit - walk audio took: " + millis + "ms"));

    }

    private static void walkReader(TimedValueSource readerSrcAt) {
        final long start = System.currentTimeMillis();

        // The video walk restarts the overall position at 0 and then follows each frame's
        // timestamp until peekTimestamp returns -1.
        WatchReaders.setOverallPos(0);
        FrameSource2 reader = (FrameSource2) readerSrcAt.valueAt(0);
        try {
            long readTime;
            while ((readTime = reader.peekTimestamp()) != -1) {
                WatchReaders.setOverallPos(readTime);
                reader.nextFrame();
            }
        } finally {
            reader.close();
        }

        final long millis = System.currentTimeMillis() - start;
        Logger3.info((Object) ("WalkCommit - walk reader took: " + millis + "ms"));
    }
}
