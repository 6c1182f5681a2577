/*
 * Receives downloaded bundles of video and audio parts for a temp directory and unpacks them into
 * local part files. Each bundle holds the entries VideoPartUpload.writeParts writes: a size, a
 * duration, then the content bytes. Video entries are moved into the directory as part files,
 * while audio entries are decoded and written into one audio file at their start time. matches
 * rejects downloads whose time range local parts already cover, using a VideoFileParts cache kept
 * per base name.
 */
package com.lorromex.cloud;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.VideoFileParts;
import com.lorromex.common.LimitedInputStream;
import com.lorromex.common.Logger3;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;

class VideoPartQueue implements CloudFileHandler {
    final TmpDir dir;
    Map<String, VideoFileParts> parts;
    final VideoPartQueueFactory factory;

    VideoPartQueue(final VideoPartQueueFactory factory, final TmpDir tmpDir) {
        this.factory = factory;
        this.dir = tmpDir;
        this.parts = new ConcurrentHashMap();
    }

    @Override
    public boolean canHandle(final RequestParam param) {
        final String name = param.getName();
        // Only the two bundle suffixes are handled; storeStream uses the same suffix to choose
        // between video and audio handling.
        return name.endsWith(QueueVideoFileParts.dvfpSuffix) || name.endsWith(QueueVideoFileParts.dafpSuffix);
    }

    @Override
    public boolean matches(final RequestParam param) {
        return this.isPartNeeded(param.getName());
    }

    @Override
    public void storeStream(final RequestParam requestParam, final InputStream stream) throws IOException {
        final String fileName = requestParam.getName();
        final VideoFileParts.Part part = VideoFileParts.parsePart(this.dir, fileName);
        long startTime = part.getStart();
        long totalDuration = part.getTotalDuration();
        // Every generated part file is given the total duration, so a part name without one (-1)
        // cannot be unpacked.
        if (totalDuration == -1L) {
            throw new RuntimeException("Total duration should be set for downloaded part: " + fileName);
        }
        // Each entry is two longs, size then duration, followed by size bytes of content. Entries
        // are read until the stream ends.
        final PushbackInputStream in = new PushbackInputStream(stream);
        int next;
        // Reading one byte and pushing it back detects the end of the stream between entries
        // without losing data.
        while ((next = in.read()) != -1) {
            in.unread(next);
            DataInputStream dataInputStream = new DataInputStream(in);
            // read size and duration of stream entry
            long size = dataInputStream.readLong();
            long duration = dataInputStream.readLong();
            // create a part file for this time range and copy the entry into it
            File streamFile = VideoFileParts.partFile(TempPaths.getDir(), part.getBaseName(), startTime, duration, totalDuration);
            // LimitedInputStream stops the copy after size bytes, so the next loop reads the next
            // entry's header.
            StreamUtils.copyToFile(new LimitedInputStream(in, size), streamFile);
            if (fileName.endsWith(QueueVideoFileParts.dvfpSuffix)) {
                this.moveFile(part, streamFile);
            } else {
                this.appendPart(part, streamFile);
            }
            // Entries follow each other in time. For example, a bundle starting at 0 with
            // durations 5000 and 3000 yields parts starting at 0 and 5000.
            startTime += duration;
        }
    }

    private void moveFile(VideoFileParts.Part part, File streamFile) throws IOException {
        File destFile = this.dir.getFile(streamFile.getName());
        // Files.move does not replace an existing target by default, so an old file with the same
        // name is deleted first.
        if (!destFile.exists() || destFile.delete()) {
            Files.move(streamFile.toPath(), destFile.toPath());
        } else {
            throw new RuntimeException("Can't download since existing file won't delete: " + destFile);
        }
    }

    /**
     * Synchronized so that audio appends on this queue run one at a time across threads.
     */
    private synchronized void appendPart(VideoFileParts.Part part, File streamFile) throws IOException {
        AudioSource2 audioSrc = new CapturedAudioReaderLimited(new MediaFileAudioReader(streamFile, 0L), part.getDuration());
        try {
            // The target audio file is named by the base name with the audio suffix removed, so
            // parts that share a base name write into the same file.
            AudioFileWriter encoder = AudioFileWriter.create(this.dir, part.getBaseName().replace(QueueVideoFileParts.audioSuffix, ""), audioSrc.getFormat());
            try {
                if (part.getStart() == 0L) {
                    encoder.seekToTime(part.getTotalDuration());
                }
                encoder.seekToTime(part.getStart());
                // Audio is copied in 4096-byte chunks until read2 returns zero or less. The
                // finally blocks end the encoder and close the source even when copying fails.
                final byte[] buffer = new byte[4096];
                int len;
                while ((len = audioSrc.read2(buffer)) > 0) {
                    encoder.onBuffer(buffer, len);
                }
            } finally {
                encoder.onEnd();
            }
        } finally {
            audioSrc.close();
        }
        if (!streamFile.delete()) {
            Logger3.info((Object) ("Failed to delete tmp audio part file so marking to delete on exit: " + streamFile));
            streamFile.deleteOnExit();
        }
    }

    private boolean isPartNeeded(String fileName) {
        VideoFileParts.Part localStreamPart = VideoFileParts.parsePart(this.dir, fileName);
        String baseName = localStreamPart.getBaseName();
        // Holds the duration still uncovered, reduced by each overlapping local part.
        long streamSize = localStreamPart.getDuration();
        VideoFileParts localStreamParts = this.getParts(baseName);
        SortedSet<VideoFileParts.Part> streamParts = (SortedSet<VideoFileParts.Part>) localStreamParts.getParts();
        // the part is not needed once the local parts overlap its whole duration
        for (VideoFileParts.Part part : streamParts) {
            TimeSpan overlap = part.intersect(localStreamPart);
            if (overlap != null) {
                // For example, a range from 0 to 10000 with local parts 0 to 4000 and 4000 to
                // 10000 subtracts 4000 and then 6000, reaches 0, and is reported as not needed.
                streamSize -= Math.max(0L, Math.min(part.getEnd(), localStreamPart.getEnd()) - overlap.getStart());
            }
            if (streamSize <= 0L) {
                return false;
            }
        }
        // With no local parts, or with gaps left uncovered, the part is downloaded.
        return true;
    }

    private VideoFileParts getParts(final String basename) {
        VideoFileParts videoFileParts = this.parts.get(basename);
        if (videoFileParts == null) {
            this.parts.put(basename, videoFileParts = new VideoFileParts(this.dir, basename));
        }
        return videoFileParts;
    }
}
