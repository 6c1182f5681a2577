/*
 * Uploads the local part files of one recording segment as a single bundle. writeAndGetLength
 * first notifies the owner through onPart and then reports the bundle size. writeTo streams each
 * part as a size long, a duration long and the file bytes, which is the layout
 * VideoPartQueue.storeStream unpacks. Every file written to the bundle is deleted when the request
 * completes.
 */
package com.lorromex.cloud;

import com.lorromex.VideoFileParts;
import com.lorromex.common.Logger3;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.TempPaths;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

class VideoPartUpload extends PutRequest {
    final String name;
    String uploadPath;
    final long startMs;
    final long endMs;
    final boolean lastPartUsesEnd;
    List<File> uploadedFiles;
    final QueueVideoFileParts owner;

    VideoPartUpload(final QueueVideoFileParts owner, final String toPath,
                           final Map<String, String> headers, final String name, final long startMs,
                           final long endMs, final boolean lastPartUsesEnd) {
        super(toPath, headers);
        this.owner = owner;
        this.name = name;
        this.startMs = startMs;
        this.endMs = endMs;
        this.lastPartUsesEnd = lastPartUsesEnd;
        // Parts are looked up under the name plus the start time; for example, name clip with
        // startMs 1500 gives clip.1500.
        this.uploadPath = this.name + "." + this.startMs;
        this.uploadedFiles = new ArrayList();
    }

    @Override
    public long writeAndGetLength() {
        owner.onPart(this.uploadPath, this.startMs, this.endMs);
        // The size is computed after onPart, so it counts the part files present at that point.
        return this.totalSize();
    }

    private long totalSize() {
        long size = 0L;
        VideoFileParts parts = new VideoFileParts(TempPaths.getDir(), this.uploadPath);
        if (parts.hasParts()) {
            for (VideoFileParts.Part part : (SortedSet<VideoFileParts.Part>) parts.getParts()) {
                final File partFile = part.getFile();
                // For example, parts of 100 and 200 bytes give 100 + 16 + 200 + 16 = 332 bytes.
                size += partFile.length();
                // two longs are written before each part
                size += 16;
            }
            return size;
        } else {
            return size;
        }
    }

    public void writeParts(final OutputStream stream) throws IOException {
        VideoFileParts parts = new VideoFileParts(TempPaths.getDir(), this.uploadPath);
        if (parts.hasParts()) {
            SortedSet<VideoFileParts.Part> sortedParts = parts.getParts();
            for (VideoFileParts.Part part : sortedParts) {
                File file = part.getFile();
                long fileSize = file.length();
                // a single part takes the end time instead of its own duration when lastPartUsesEnd is set
                boolean hasSingleMediaPart = this.lastPartUsesEnd && sortedParts.size() == 1;
                // Otherwise each part reports its own duration, which the receiver adds to find
                // where the next part starts.
                long endTime = hasSingleMediaPart ? this.endMs : part.getDuration();
                // DataOutputStream writes straight through to stream without buffering, so the two
                // longs come before the file bytes copied directly to stream.
                DataOutputStream dataOutputStream = new DataOutputStream(stream);
                dataOutputStream.writeLong(fileSize);
                dataOutputStream.writeLong(endTime);
                StreamUtils.copyFileToStream(file, stream);
                this.uploadedFiles.add(file);
            }
            return;
        } else {
            throw new RuntimeException("No video file was created so can't do upload!");
        }
    }

    @Override
    public void onComplete(final boolean finishedSuccessfully) {
        // Cleanup runs whether or not the upload succeeded. Files are listed here only after
        // writeParts has copied them.
        for (File file : this.uploadedFiles) {
            if (file.exists() && !file.delete()) {
                Logger3.warn("Failed to delete file after uploading: " + file);
            }
        }
    }

    @Override
    public void writeTo(final Object o) throws IOException {
        writeParts((OutputStream) o);
    }
}
